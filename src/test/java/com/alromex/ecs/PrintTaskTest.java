/*
 * Writes forty log entries through a PrintTask capped at 500 bytes and checks rotation: the log
 * and its .bak backup both stay within the cap, and the newest entry ends the log.
 */
package com.alromex.ecs;

import com.alromex.bean.LogBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** J16: the log file gets each entry and stays within its size limit, the older part kept in one backup. */
public class PrintTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void entriesAreWrittenAndTheFileStaysWithinItsLimit() throws Exception {
        PrintTask task = new PrintTask(folder.getRoot().getPath(), 500);
        for (int i = 0; i < 40; i++) {
            task.doTask(new LogBean(6, "Search", "entry " + i, System.currentTimeMillis()));
        }
        File log = task.getLogFile();
        File backup = new File(log.getPath() + ".bak");
        // Even the shortest expected lines, 18 or 19 bytes each, add up to about 750 bytes over
        // forty entries, so at least one rotation must have made the backup.
        assertTrue(log.length() <= 500 && backup.exists() && backup.length() <= 500);
        String last = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(last, last.endsWith("E/Search: entry 39\n"));
    }
}
