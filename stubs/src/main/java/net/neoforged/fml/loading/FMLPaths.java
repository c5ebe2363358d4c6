// Stand-in for NeoForge's FMLPaths: config/ in the game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public static void loadAbsolutePaths(Path rootPath) {
        CONFIGDIR.path = rootPath.resolve("config").toAbsolutePath().normalize();
    }

    public Path get() {
        return path;
    }
}
