class KeyBindings
{
        public int upKey, downKey, leftKey, rightKey, selectKey;
        public int softLeftKey, softRightKey, fireKey, backKey, digitKey;
        public int shiftKey, starKey, hashKey, clearKey, helpKey, pauseKey;
        public int menuKey, confirmKey, cancelKey, extraKey;
    }
