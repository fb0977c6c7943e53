// Stand-in for the mod list's API: a mod's `modmenu` entrypoint hands it the factory of its config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /**
     * Abstract here, unlike Mod Menu, where it is a default method.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
