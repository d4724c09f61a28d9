package bk2010.recorder;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlicEncoderTest {
	@TempDir
	Path dir;

	@Test
	void frameAfterADeltaFrameIsComparedWithIt() {
		byte[] a = {1, 1, 1, 1}, b = {2, 2, 2, 2};
		try (FlicEncoder enc = new FlicEncoder(dir.resolve("clip.flc").toString(), 2, 2, 1, 1, 20)) {
			enc.encodeRLEFrame(a, null);
			enc.encodeDeltaFrame(b, null);
			// The clip shows b now, so a again is a new frame, not a copy.
			assertTrue(enc.verifyIdentity(a) > 0);
		}
	}
}
