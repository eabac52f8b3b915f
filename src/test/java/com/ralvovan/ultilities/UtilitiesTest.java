/*
 * Checks Utilities' audio helpers with byte data: splitAudio's byte-offset cuts into PhotoWatch,
 * including an end past the file, and saveAudioFile writing a whole stream out.
 */
package com.ralvovan.ultilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final String photoWatch = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoWatch/";
    /**
     * 1000 bytes, all zero unless a test fills them; JUnit creates a new instance for each test,
     * so a fill does not carry over.
     */
    private final byte[] audio = new byte[1000];

    @Test
    public void splitAudioCutsByByteOffset() throws Exception {
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) i;
        }
        File source = File.createTempFile("song", ".mp3");
        Files.write(source.toPath(), audio);

        // Cutting at 100 and 300 leaves bytes 0–99 in audioSplit_1.mp3 and bytes 100–299 in the
        // returned chorus.mp3.
        String output = new Utilities().splitAudio("chorus", source.getPath(), 100, 300);
        assertEquals(photoWatch + "chorus.mp3", output);
        assertArrayEquals(Arrays.copyOfRange(audio, 0, 100), Files.readAllBytes(Paths.get(photoWatch, "audioSplit_1.mp3")));
        assertArrayEquals(Arrays.copyOfRange(audio, 100, 300), Files.readAllBytes(Paths.get(output)));

        // An end of 5000 on a 1000-byte file stops at the file's end, so chorus.mp3 is overwritten
        // with bytes 900–999.
        new Utilities().splitAudio("chorus", source.getPath(), 900, 5000);
        assertArrayEquals(Arrays.copyOfRange(audio, 900, 1000), Files.readAllBytes(Paths.get(output)));
    }

    @Test
    public void saveAudioFileWritesTheStreamAndGivesItsPath() throws Exception {
        // The stream arrives in two pieces of 10 and 990 bytes, and all 1000 bytes must still be
        // written.
        String path = new Utilities().saveAudioFile("voice", new SequenceInputStream(
                new ByteArrayInputStream(audio, 0, 10), new ByteArrayInputStream(audio, 10, 990)));
        assertEquals(photoWatch + "voice.mp3", path);
        assertArrayEquals(audio, Files.readAllBytes(Paths.get(path)));
    }
}
