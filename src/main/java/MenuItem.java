/**
 * Holds an id, an image loaded from a path, and half dimensions.
 */
class MenuItem {
	public ImageTile image;
	public int halfWidth, halfHeight;
	public int id;

	public MenuItem(int id, String path, int halfW, int halfH) {
		this.id = id;
		image = new ImageTile(path);
		halfWidth = halfW;
		halfHeight = halfH;
	}
}
