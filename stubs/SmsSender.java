/*
 * Stand-in for the paid SMS purchase (a billing service that cannot be had here).
 * It sends nothing and grants nothing: every purchase answers unpaid.
 * Only a test's own call may set paid to true.
 */
class SmsSender {

    public static boolean paid;

    public SmsSender() {
    }
}
