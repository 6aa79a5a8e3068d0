/*
 * Reads an INI-style definition file into a Bundle. findSysFile picks a regular file in the folder
 * whose name contains ".sys", and parseFolder reads it as Shift_JIS text. Each "[section]" header
 * becomes a nested Bundle of key=value strings under the section name. A missing folder or file,
 * or an IO error, ends the parse and returns whatever was collected so far, possibly an empty
 * Bundle, instead of throwing.
 */
package app.midafen;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

/**
 * Reads the .sys file of a device definition folder.
 */
public class DeviceDefinitionParser {
    private static final String TAG = "DeviceDefinitionParser";
    /**
     * Greedy, so the name runs to the last "]" on the line: "[Main] x" gives "Main", and "[A]b]"
     * gives "A]b".
     */
    private static final Pattern sectionPattern = Pattern.compile("^\\[(.+)\\]");
    /**
     * Greedy and unanchored, so the split is at the last "=": "a=b=c" gives key "a=b" and value
     * "c". Both sides must be non-empty, so "key=" is ignored, and surrounding spaces are kept.
     */
    private static final Pattern keyValuePattern = Pattern.compile("(.+)=(.+)");

    private static String findSysFile(String folderPath) {
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);
        // listFiles returns null when the path is not a readable directory, which leaves sysFile
        // null.
        File[] files = new File(folderPath).listFiles();
        String sysFile = null;

        if (files != null) {
            for (File file : files) {
                // contains rather than endsWith, so "x.sys.bak" also matches. The order of
                // listFiles is unspecified, so with several matches the one used is not fixed.
                if (file.isFile() && file.getName().contains(".sys")) {
                    sysFile = file.getName();
                    OgscLog.logWithTag(TAG, DebugLog.eLogKind.M, "find sysFile.");
                    break;
                }
            }
        }

        String filePath = null;
        if (sysFile != null) {
            filePath = new StringBuilder().append(folderPath).append("/").append(sysFile).toString();
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
        return filePath;
    }

    /**
     * Parses the .sys file found in the given folder into a Bundle of sections.
     *
     * @param folderPath Folder containing the .sys file.
     * @return One Bundle of key/value strings per section, keyed by section name.
     **/
    public Bundle parseFolder(final String folderPath) {
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);
        Bundle modelDefinition = new Bundle();

        if (folderPath == null || folderPath.isEmpty()) {
            OgscLog.logWarningWithMethod(TAG, "getModelDefinitionWithFolderPath", DebugLog.eLogKind.M, "folderPath is none.");
            return modelDefinition;
        }

        final String filePath = findSysFile(folderPath);

        if (filePath == null || filePath.isEmpty()) {
            OgscLog.logWarningWithMethod(TAG, "getModelDefinitionWithFolderPath", DebugLog.eLogKind.M, "filePath is none.");
            return modelDefinition;
        }

        BufferedReader reader = null;
        try {
            // Placeholder target: key=value lines that come before any section header go into this
            // Bundle, which is never added to modelDefinition, so they are dropped.
            Bundle sectionBundle = new Bundle();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "SJIS"));
            String line;
            String currentSection = null;
            while ((line = reader.readLine()) != null) {
                // Only a ";" in the first column marks a comment; an indented ";" line is matched
                // like any other line.
                if (line.startsWith(";")) {
                    continue;
                }
                Matcher sectionTitleMatcher = sectionPattern.matcher(line);
                if (sectionTitleMatcher.find()) {
                    currentSection = sectionTitleMatcher.group(1);
                    sectionBundle = new Bundle();
                    // Registered before it is filled; the later putString calls go to the same
                    // object. A repeated section name replaces the earlier Bundle, so its keys are
                    // lost.
                    modelDefinition.putBundle(currentSection, sectionBundle);
                } else {
                    Matcher keyValMatcher = keyValuePattern.matcher(line);
                    if (keyValMatcher.find()) {
                        String key = keyValMatcher.group(1);
                        String value = keyValMatcher.group(2);
                        sectionBundle.putString(key, value);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            OgscLog.logWarningWithMethod(TAG, "getModelDefinitionWithFolderPath", DebugLog.eLogKind.M, "FileNotFoundException:", e.getMessage());
        } catch (IOException e) {
            OgscLog.logWarningWithMethod(TAG, "getModelDefinitionWithFolderPath", DebugLog.eLogKind.M, "IOException:", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    OgscLog.logWarningWithMethod(TAG, "getModelDefinitionWithFolderPath", DebugLog.eLogKind.M, "close:", e.getMessage());
                }
            }
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
        // After a read error this still holds the sections parsed before the failure.
        return modelDefinition;
    }
}
