// Stand-in (stubs/): replaces the native LAME MP3 encoder library, which cannot be had here.
package com.pocketdigi.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Stand-in for the native LAME MP3 encoder the app calls (the JNI library cannot be had here): it
 * encodes a raw recording (signed 16-bit PCM, big-endian as StudentMessageActivity writes it with
 * DataOutputStream.writeShort) to an MP3 file with the pure-Java LAME port de.sciss:jump3r.
 */
public class FLameUtils {
	private int numChannels;
	private int sampleRate;
	private int bitRate;

	/**
	 * @param numChannels 声道数
	 * @param sampleRate  采样率 (Hz)
	 * @param bitRate     MP3 码率 (kbps)
	 */
	public FLameUtils(int numChannels, int sampleRate, int bitRate) {
		this.numChannels = numChannels;
		this.sampleRate = sampleRate;
		this.bitRate = bitRate;
	}

	/**
	 * Encodes rawPath into mp3Path; false if either file cannot be read or written.
	 */
	public boolean raw2mp3(String rawPath, String mp3Path) {
		AudioFormat source = new AudioFormat(sampleRate, 16, numChannels, true, true);
		LameEncoder encoder = new LameEncoder(source, bitRate,
				numChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
				LameEncoder.QUALITY_MIDDLE, false);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(rawPath));
			out = new BufferedOutputStream(new FileOutputStream(mp3Path));
			byte[] pcm = new byte[encoder.getPCMBufferSize()];
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			int n;
			while ((n = readFully(in, pcm)) > 0) {
				// whole samples only (a recording cut mid-sample loses its last byte)
				n -= n % (2 * numChannels);
				int len = encoder.encodeBuffer(pcm, 0, n, mp3);
				out.write(mp3, 0, len);
			}
			int len = encoder.encodeFinish(mp3);
			out.write(mp3, 0, len);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			encoder.close();
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static int readFully(InputStream in, byte[] buf) throws IOException {
		int total = 0;
		int n;
		while (total < buf.length && (n = in.read(buf, total, buf.length - total)) > 0) {
			total += n;
		}
		return total;
	}
}
