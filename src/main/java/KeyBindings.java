class KeyBindings
{
        public int keyA, keyB, keyC, keyD, keyE;
        public int softLeftKey, softRightKey, fireKey, backKey, digitKey;
        public int ratio0, ratio1, ratio2, ratio3, ratio4;
        public int twice0, twice1, twice2, tenfold3, tenfold4;
    }
