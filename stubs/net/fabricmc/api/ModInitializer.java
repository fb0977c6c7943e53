// Stand-in for Fabric Loader's entrypoint type: the loader creates each `main` entrypoint and calls it once.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
