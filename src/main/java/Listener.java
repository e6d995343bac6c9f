interface Listener {
    public void onEvent(PlayerUnit p);
}
