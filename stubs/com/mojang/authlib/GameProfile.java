// Stand-in for the host (Minecraft 1.21.1): a player's profile, reduced to its name.
package com.mojang.authlib;

public class GameProfile {
    private final String name;

    public GameProfile(String name) { this.name = name; }

    public String getName() { return name; }
}
