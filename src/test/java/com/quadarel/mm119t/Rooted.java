package com.quadarel.mm119t;

import java.io.File;
import java.nio.file.Files;

/** Runs a block with an executable su on the test JVM's PATH (target/path, see pom.xml), as on a rooted device. */
final class Rooted {
    private Rooted() {
    }

    static void run(Runnable block) throws Exception {
        File su = new File(System.getenv("PATH").split(File.pathSeparator)[0], "su");
        Files.writeString(su.toPath(), "#!/bin/sh\nexit 0\n");
        su.setExecutable(true);
        try {
            block.run();
        } finally {
            su.delete();
        }
    }
}
