class MenuItem {
	public ImageTile label;
	public int x, y;
	public int id;

	public MenuItem(int id, String text, int posx, int posy) {
		this.id = id;
		label = new ImageTile(text);
		x = posx;
		y = posy;
	}
}
