package com.pellarix.os.util;

import com.pellarix.common.env.Signature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @class StreamGobbler
 *
 * A Stream that eats up InputStreams
 *
 */
public class StreamGobbler implements Runnable {
    // Signature
    public static final Signature STREAM_GOBBLER_SIGNATURE =
            Signature.createSignature("StreamGobbler", "A Stream that eats up InputStreams");
    // End Signature

    private final InputStream mIn;
    /**
     * StringBuffer is synchronized, so getOutput may be called from another thread while run is
     * appending.
     */
    private final StringBuffer mOutput = new StringBuffer();
    private volatile String mStatus = "";

    public StreamGobbler(InputStream is, String type) {
        mIn = is;
    }

    public String getOutput() {
        return mOutput.toString();
    }

    // last non-empty output line as status
    public String getStatus() {
        return mStatus;
    }

    /**
     * Read from input stream until end of stream.
     * Collects all read lines into the output buffer.
     */
    public void run() {
        // A read error ends the loop quietly, and the output keeps the lines read so far.
        try {
            InputStreamReader isr = new InputStreamReader(mIn);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            // readLine drops the line terminators and each line gets '\n' back, so "a\r\nb" is
            // stored as "a\nb\n".
            while (null != (line = br.readLine())) {
                mOutput.append(line);
                mOutput.append('\n');
                // Empty lines leave the status unchanged, and it stays "" if every line is empty.
                if (line.length() > 0)
                    mStatus = line;
            }
        } catch (IOException ioe) {
        } // do nothing
    }
}
