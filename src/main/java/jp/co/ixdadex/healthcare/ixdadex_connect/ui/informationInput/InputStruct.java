package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Input struct class for holding input user data.
 */
public class InputStruct implements Serializable {
    public String c;
    public int b;
    public int d;
    public String e;
    public int f;
    public float g;
    public float h;
    public int i;
    public int j;
    public int k;
    public int l;
    public int m;
    public int n;
    public int o;
    public int p;
    public int q;
    public int r;
    public int s;
    public int u;
    public float v;
    public int w;
    public int x;
    public int y;
    public int z;
    public int A;
    public int B;
    public int C;
    public int D;
    public int E;
    public String F;
    public int G;
    public String H;
    public int I;
    public int J;
    public int t;

    /**
     * Updates the date string to "YYYYMMDD" format.
     */
    public void updateDateString() {
        // The month and day are zero-padded to two digits and the year is appended as is, e.g.
        // C=1990, D=3, E=7 gives "19900307".
        StringBuilder dateString = new StringBuilder(8);

        dateString.append(C);

        if (D < 10) {
            dateString.append(0);
            dateString.append(D);

        } else {
            dateString.append(D);
        }

        if (E < 10) {
            dateString.append(0);
            dateString.append(E);

        } else {
            dateString.append(E);
        }

        e = dateString.toString();
    }

    /**
     * Sets the date string. If the provided date is null or empty, January 1st of the year 30 years ago is used.
     * @param input input date string in "YYYYMMDD" format.
     */
    public void setDateString(String input) {
        e = input;

        // e keeps the input unless it is null or empty; then it is rebuilt from the default
        // fields, so e and C/D/E agree.
        if ((e == null) || e.isEmpty()) {
            // Default to January 1st, 30 years before the current date.
            Calendar calendar = new GregorianCalendar(Locale.getDefault());
            // Only the year comes from the calendar; the month and day are forced to 1.
            calendar.add(Calendar.YEAR, -30);

            C = calendar.get(Calendar.YEAR);
            D = 1;
            E = 1;

            updateDateString();
        }
        else {
            // Fixed offsets: characters 0-3 go into C, 4-5 into D and 6-7 into E; shorter or
            // non-numeric input throws.
            C = Integer.parseInt(e.substring(0, 4));
            D = Integer.parseInt(e.substring(4, 6));
            E = Integer.parseInt(e.substring(6, 8));
        }
    }
}
