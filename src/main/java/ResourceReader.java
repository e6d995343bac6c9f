/*
 * Reads bundled resources: load fills the reusable data buffer, and readBytes returns a new array
 * sized to the whole resource.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

class ResourceReader {
	public byte[] data;
	private InputStream stream;
	public int readPos;
	public int size;
	public ResourceReader next;

	public ResourceReader(int pBufferSize) {
		data = new byte[pBufferSize];
	}

	public void load(String resFileName) {
		readPos = 0;
		size = 0;
		try {
			stream = getClass().getResourceAsStream(resFileName);
			int n;
			// Stops when the buffer is full or the stream ends, so a resource larger than data is
			// cut off at data.length; size counts the bytes kept.
			while (size < data.length && (n = stream.read(data, size, data.length - size)) > 0) {
				size += n;
			}
			stream.close();
			stream = null;
		} catch (Exception excp) {
			excp.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
					stream = null;
				} catch (Exception e) {
				}
			}
		}
		System.gc();
	}

	public byte[] readBytes(String resFileName){
		byte[] tmpData = null;
		try {
			stream = getClass().getResourceAsStream(resFileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream(stream.available());
			byte[] buffer = new byte[1024];
			int n;
			while ((n = stream.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			tmpData = out.toByteArray();
			stream.close();
			stream = null;
		} catch (Exception excp) {
			excp.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
					stream = null;
				} catch (Exception e) {
				}
			}
		}
		// Null when the resource is missing or reading fails, since the failure is only printed.
		return tmpData;
	}
}
