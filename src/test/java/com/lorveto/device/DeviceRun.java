package com.lorveto.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start (README): the app from its launcher, driven by commands from standard input, one a line:
 * show | tap ID-OR-TEXT | type ID TEXT | link TEXT | back | drawer | menu ID | allow | deny | location LAT LNG | pick FILE |
 * camera FILE | place LAT LNG | date ID Y-M-D |
 * select ID TEXT | range ID VALUE [VALUE] | page ID TITLE-OR-INDEX | refresh [ID] | search QUERY | open URL | wait [MS] | png FILE | quit;
 * other people's phones: account NAME [LAT LNG] | as NAME METHOD PATH [JSON] | as NAME upload FILE [private].
 * Not part of the test run (surefire's patterns don't match the name).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRun {
    @Test
    public void run() throws Exception {
        Device device = Device.launch();
        System.out.println(device.print());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+", 3);
            try {
                switch (word[0]) {
                    case "tap": device.tap(line.trim().substring(4)); break;
                    case "longtap": device.longtap(line.trim().substring(8)); break;
                    case "type": device.type(word[1], word.length > 2 ? word[2] : ""); break;
                    case "back": device.back(); break;
                    case "drawer": device.drawer(); break;
                    case "link": device.link(line.trim().substring(5)); break;
                    case "menu": device.menu(word[1]); break;
                    case "allow": device.allow(); break;
                    case "deny": device.deny(); break;
                    case "location": device.location(Double.parseDouble(word[1]), Double.parseDouble(word[2].trim())); break;
                    case "date": String[] ymd = word[2].split("-");
                        device.date(word[1], Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])); break;
                    case "camera": device.camera(new java.io.File(word[1])); break;
                    case "place": device.place(Double.parseDouble(word[1]), Double.parseDouble(word[2].trim())); break;
                    case "pick": device.answer(android.app.Activity.RESULT_OK,
                            new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File(word[1])))); break;
                    case "tone": device.answer(android.app.Activity.RESULT_OK, new android.content.Intent().putExtra(  // the ring tone picker
                            android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, word[1].equals("silent") ? null : android.net.Uri.parse(word[1]))); break;
                    case "select": device.select(word[1], word[2]); break;
                    case "range": String[] values = word[2].split("\\s+");
                        device.range(word[1], java.util.Arrays.stream(values).mapToInt(Integer::parseInt).toArray()); break;
                    case "page": device.page(word[1], word[2]); break;
                    case "refresh": device.refresh(word.length > 1 ? word[1] : null); break;
                    case "search": device.search(line.trim().substring(7)); break;
                    case "open": device.open(Servers.ids(word[1])); break;
                    case "account": System.out.println(Servers.account(word[1], word.length > 2 ? word[2] : null)); continue;
                    case "as": System.out.println(Servers.as(word[1], word[2])); continue;
                    case "push": device.pushes(); break;
                    case "wait": device.await(() -> false, word.length > 1 ? Long.parseLong(word[1]) : 2000); break;
                    case "png": device.png(word[1]); System.out.println("saved " + word[1]); continue;
                    case "quit": return;
                    case "show": case "": break;
                    default: System.out.println("commands: show, tap ID|TEXT, longtap ID|TEXT, type ID TEXT, link TEXT, back, drawer, menu ID, allow, deny, location LAT LNG, pick FILE, camera FILE, place LAT LNG, "
                            + "date ID Y-M-D, select ID TEXT, range ID VALUE [VALUE], page ID TITLE|INDEX, refresh [ID], search QUERY, open URL, "
                            + "account NAME [LAT LNG], as NAME METHOD PATH [JSON], as NAME upload FILE [private], wait [MS], png FILE, quit");
                        continue;
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            System.out.println(device.print());
        }
    }
}
