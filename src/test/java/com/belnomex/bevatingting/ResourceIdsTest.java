/*
 * Reads the R.txt that aapt produced and checks it by reflection against each checked-in R class
 * listed here. Every static field whose type/name appears in R.txt must print to the same text
 * that aapt wrote. A field missing from R.txt must not hold an id that aapt gave to another
 * resource. All mismatches are collected and reported in one failure, and a final count check
 * fails the test if too few fields were matched.
 */
package com.belnomex.bevatingting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Plain JUnit (no Robolectric): every resource that aapt compiled and that a checked-in R class
 * names must have the checked-in id; styleable arrays must match too.
 */
public class ResourceIdsTest {
    static final String[] CHECKED_IN_R = {
        "com.belnomex.bevatingting.R", "com.gy.widget.R", "com.gy.utils.R", "com.gy.appbase.R",
        "com.czt.mp3recorder.R", "com.belnomex.xlsdk.R"};

    @Test
    public void aaptIdsEqualCheckedInR() throws Exception {
        Path rTxt = Paths.get(System.getProperty("android.gen", "target/android"), "R.txt");
        Map<String, String> compiled = new HashMap<>(); // "type/name" -> value text from aapt
        Map<String, String> byId = new HashMap<>();     // "0x7f......" -> "type/name"
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps an array body such as { 0x7f010000, 0x7f010001 } whole in p[3].
            // A styleable index line such as int styleable View_a 3 gives p[3] = "3".
            String[] p = line.split(" ", 4); // int[] styleable X { ... } | int type name 0x...
            compiled.put(p[1] + "/" + p[2], p[3]);
            // Styleable indexes are positions rather than ids, so only real ids go into the map
            // used for the collision check.
            if (p[0].equals("int") && !p[1].equals("styleable")) byId.put(p[3], p[1] + "/" + p[2]);
        }
        List<String> mismatches = new ArrayList<>();
        int checked = 0;
        for (String rClass : CHECKED_IN_R) {
            for (Class<?> inner : Class.forName(rClass).getDeclaredClasses()) {
                String type = inner.getSimpleName();
                for (Field f : inner.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) continue;
                    String got = compiled.get(type + "/" + f.getName());
                    if (got == null) {
                        // not (yet) defined in res/: its id must stay free, not serve another resource
                        if (f.getType() == int.class && !type.equals("styleable")) {
                            // Ids are keyed as eight lowercase hex digits to match aapt's text.
                            // For example, 2130771971 becomes 0x7f010003.
                            String other = byId.get(String.format("0x%08x", f.getInt(null)));
                            if (other != null) mismatches.add(rClass + "." + type + "." + f.getName() + ": its id is taken by " + other);
                        }
                        continue;
                    }
                    checked++;
                    String want;
                    // Each field is rendered the way aapt writes it: arrays as { 0x..., 0x... },
                    // styleable indexes in decimal, and other ids as 0x%08x.
                    if (f.getType() == int[].class) {
                        StringBuilder sb = new StringBuilder("{ ");
                        int[] v = (int[]) f.get(null);
                        for (int i = 0; i < v.length; i++) sb.append(i > 0 ? ", " : "").append(String.format("0x%08x", v[i]));
                        want = sb.append(" }").toString();
                    } else if (type.equals("styleable")) {
                        want = String.valueOf(f.getInt(null));
                    } else {
                        want = String.format("0x%08x", f.getInt(null));
                    }
                    if (!want.equals(got)) mismatches.add(rClass + "." + type + "." + f.getName() + ": R.java " + want + ", aapt " + got);
                }
            }
        }
        System.out.println("[ResourceIdsTest] checked " + checked + " R fields against " + rTxt);
        assertTrue(String.join("\n", mismatches), mismatches.isEmpty());
        // Keeps a nearly empty R.txt or a wrong class list from passing with nothing compared.
        assertTrue(checked > 300);
    }
}
