/*
 * Turns the first request bytes into a readable client OS name by searching for known marker
 * strings in a fixed order; the first hit wins. Returns "" for null or empty input, and null when
 * nothing matches and no "Linux" appears.
 */
package com.leaf.fasttransfer.server;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAgentParser {
    public static String parseOs(String firstLine) {
        String os = null;
        if (firstLine != null && !firstLine.equals("")) {
            // Every check uses indexOf > 0, so a match at index 0 does not count.
            if (firstLine.indexOf("NT 6.0") > 0) {
                os = "Windows Vista/Server 2008";
            } else if (firstLine.indexOf("NT 5.2") > 0) {
                os = "Windows Server 2003";
            } else if (firstLine.indexOf("NT 5.1") > 0) {
                os = "Windows XP";
            } else if (firstLine.indexOf("NT 6.0") > 0) {
                os = "Windows Vista";
            } else if (firstLine.indexOf("NT 6.1") > 0) {
                os = "Windows 7";
            } else if (firstLine.indexOf("NT 6.2") > 0) {
                os = "Windows Slate";
            } else if (firstLine.indexOf("NT 6.3") > 0) {
                os = "Windows 9";
            } else if (firstLine.indexOf("NT 5") > 0) {
                os = "Windows 2000";
            } else if (firstLine.indexOf("NT 4") > 0) {
                os = "Windows NT4";
            } else if (firstLine.indexOf("Me") > 0) {
                os = "Windows Me";
            } else if (firstLine.indexOf("Windows 98") > 0 || firstLine.indexOf("Win98") > 0) {
                os = "Windows 98";
            } else if (firstLine.indexOf("Windows 95") > 0 || firstLine.indexOf("Win95") > 0) {
                os = "Windows 95";
            } else if (firstLine.indexOf("Mac") > 0) {
                os = "Mac";
            } else if (firstLine.indexOf("Unix") > 0) {
                os = "UNIX";
            } else if (firstLine.indexOf("SunOS") > 0) {
                os = "SunOS";
            } else {
                // Otherwise takes up to two words after a ';' that run into a '/', skipping an
                // optional "Build" before it. For example, "(X; Nexus 5 Build/ABC)" gives "Nexus
                // 5".
                Pattern pattern = Pattern.compile(";\\s?(\\S*?\\s?\\S*?)\\s?(Build)?/");
                Matcher matcher = pattern.matcher(firstLine);
                if (matcher.find()) {
                    os = matcher.group(1);
                    os = os.trim();
                }
            }
            // "Linux" is used only when the regex found nothing, so a device name taken by the
            // regex takes precedence.
            if (TextUtils.isEmpty(os) && firstLine.indexOf("Linux") > 0) {
                os = "Linux";
            }
        } else {
            os = "";
        }
        return os;
    }
}
