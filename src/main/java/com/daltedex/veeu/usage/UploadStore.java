package com.daltedex.veeu.usage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * The records waiting for upload, one JSON text a line in a file of the app's files folder, so
 * they outlive the process until an upload takes them.
 */
class UploadStore {
    private final File file;

    UploadStore(File file) {
        this.file = file;
    }

    /** The store's name. */
    String getKey() {
        return file.getName();
    }

    synchronized void add(String json) throws IOException {
        Writer out = new FileWriter(file, true);
        try {
            out.write(json.replace('\n', ' '));
            out.write('\n');
        } finally {
            out.close();
        }
    }

    synchronized ArrayList<UsageData> read() throws IOException {
        ArrayList<UsageData> records = new ArrayList<>();
        if (!file.exists()) return records;
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty()) records.add(new UsageData(line));
            }
        } finally {
            in.close();
        }
        return records;
    }

    /** Drops the first count records (the ones an upload took). */
    synchronized void removeFirst(int count) throws IOException {
        ArrayList<UsageData> records = read();
        Writer out = new FileWriter(file, false);
        try {
            for (int i = count; i < records.size(); i++) {
                out.write(records.get(i).value);
                out.write('\n');
            }
        } finally {
            out.close();
        }
    }

    synchronized void clear() {
        file.delete();
    }
}
