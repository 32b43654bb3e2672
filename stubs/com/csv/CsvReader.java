// Stand-in for the CSV reader that the import calls: it hands every call on to javacsv's
// com.csvreader.CsvReader.
package com.csv;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;

public class CsvReader {
    private final com.csvreader.CsvReader reader;

    /**
     * Opens fileName. The format byte selects the delimiter: 0 is a comma-separated file, any
     * other value a tab-separated one.
     */
    public CsvReader(String fileName, byte format) throws FileNotFoundException {
        reader = new com.csvreader.CsvReader(fileName, format == 0 ? ',' : '\t', Charset.forName("UTF-8"));
    }

    public boolean readHeaders() throws IOException {
        return reader.readHeaders();
    }

    public int getHeaderCount() throws IOException {
        return reader.getHeaderCount();
    }

    public String getHeader(int column) throws IOException {
        return reader.getHeader(column);
    }

    public boolean readRecord() throws IOException {
        return reader.readRecord();
    }

    public String get(String headerName) throws IOException {
        return reader.get(headerName);
    }

    public int getColumnCount() {
        return reader.getColumnCount();
    }

    public String getRawRecord() {
        return reader.getRawRecord();
    }

    public void close() {
        reader.close();
    }
}
