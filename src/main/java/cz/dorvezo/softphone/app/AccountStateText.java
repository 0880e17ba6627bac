/*
 * Holds the two text lines that describe an account's state. of() fills both fields at once, and
 * code in this package reads the package-private fields directly.
 */
package cz.dorvezo.softphone.app;

public final class AccountStateText {
    String line1;
    String line2;

    public static AccountStateText of(String line1, String line2) {
        AccountStateText accountStateText = new AccountStateText();
        accountStateText.line1 = line1;
        accountStateText.line2 = line2;
        return accountStateText;
    }
}
