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
			size = stream.available();

			stream.read(data);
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
			tmpData = new byte[stream.available()];
			stream.read(tmpData);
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
		return tmpData;
	}
}
