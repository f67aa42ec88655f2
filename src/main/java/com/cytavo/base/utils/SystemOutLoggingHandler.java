/*
 * Sends java.util.logging records to standard output as one line each, followed by any stack
 * trace, and flushes after every record so each line appears at once. The nested formatter builds
 * that line from the calling thread's name, the level, the time of day, the tail of the source
 * class name, the source method and the formatted message, padding the first three to fixed widths
 * so columns line up.
 */
package com.cytavo.base.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class SystemOutLoggingHandler extends StreamHandler {

    public SystemOutLoggingHandler() {
        // The handler writes to the shared System.out, so close below only flushes and never
        // closes that stream.
        super(System.out, new SimpleFormatter());
        // Accepts every level, so only the loggers' own levels decide what gets printed.
        setLevel(Level.ALL);
    }

    @Override
    public void close() {
        flush();
    }

    @Override
    public void publish(LogRecord record) {
        super.publish(record);
        // Flushing after each record means output is not held in the stream's buffer until close.
        flush();
    }

    private static class SimpleFormatter extends Formatter {

        @Override
        public String format(LogRecord record) {
            StringBuffer sb = new StringBuffer(180);
            // A new format is built on each call; "kk" is the 1–24 hour, so a record at
            // 00:05:00.000 prints as 24:05:00,000.
            DateFormat df = new SimpleDateFormat("kk:mm:ss,SSS");

            sb.append("[");
            // Uses the thread that formats the record, which for this handler is the thread that
            // publishes it; names longer than 32 characters are kept whole.
            sb.append(pad(Thread.currentThread().getName(), 32));
            sb.append("] ");
            sb.append(pad(record.getLevel().toString(), 12));
            sb.append(" - ");
            sb.append(pad(df.format(new Date(record.getMillis())), 24));
            sb.append(" - ");
            sb.append(toClassString(record.getSourceClassName(), 30));
            sb.append('#');
            sb.append(record.getSourceMethodName());
            sb.append(": ");
            sb.append(formatMessage(record));
            sb.append("\n");

            Throwable thrown = record.getThrown();
            if (thrown != null) {
                StringWriter sw = new StringWriter();
                thrown.printStackTrace(new PrintWriter(sw, true));
                sb.append(sw.toString());
            }

            return sb.toString();
        }

        /**
         * Appends spaces up to the given width, so "INFO" padded to 12 becomes "INFO" plus 8
         * spaces; longer strings are returned unchanged.
         */
        private static String pad(String s, int length) {
            if (s.length() < length) {
                for (int i = s.length(); i < length; i++) {
                    s = s + " ";
                }
            }
            return s;
        }

        /**
         * Keeps only the last length characters, so a 40-character class name loses its first 10
         * and keeps the simple name at the end.
         */
        private static String toClassString(String claz, int length) {
            if (claz.length() > length) return claz.substring(claz.length() - length);
            return claz;
        }
    }
}
