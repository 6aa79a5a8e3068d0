package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Input struct class for holding input user data.
 */
public class InputStruct implements Serializable {
    public String weightText;
    public int month;
    public String dateString;
    public int ageMin;
    public float heightValue;
    public float strideValue;
    public int ageMax;
    public int flagZ;
    public int regionCode;
    public int prefectureId;
    public int flagW;
    public int goalType;
    public int activityLevel;
    public int heightUnit;
    public int heightCode;
    public int stepCount;
    public int flagX;
    public int alarmHour;
    public float weightLimit;
    public int alarmMinute;
    public int cuffType;
    public int sexCode;
    public int alarmEnabled;
    public int bloodType;
    public int year;
    public int equipmentId;
    public int day;
    public int goalSteps;
    public String pinCode;
    public int userId;
    public String nameText;
    public int targetUnit;
    public int timeFormat;
    public float targetValue;
    public String equipmentSerialId;
    public String serialId;
    public String textValue;
    public String parsedTextValue;
    public String userName;
    public int pluralityRegistration;
    public int measurementTiming;
    public int areaCode;
    public int prefectureCode;
    public int measureMode;
    public int buzzerEnable;
    public int buzzerVolume;
    public int backlightEnable;
    public int age;
    public int sleepTimeFormat;
    public int athleteMeasurementMode;
    public int savedAthleteMeasurementMode;
    public int strideUnit;
    public int bodyTempSetting01;
    public int bodyTempSetting02;
    public int bodyTempSetting03;
    public int bodyTempSetting04;
    public int bodyTempSetting06;
    public int bodyTempSetting07;
    public int periodDays;
    public int equipmentUserId;
    public int seatedState;
    public int firstItemState;
    public int secondItemState;
    public int measurementItemCount;

    /**
     * Updates the date string to "YYYYMMDD" format.
     */
    public void updateDateString() {
        // The month and day are zero-padded to two digits and the year is appended as is, e.g.
        // year=1990, month=3, day=7 gives "19900307".
        StringBuilder dateString = new StringBuilder(8);

        dateString.append(year);

        if (month < 10) {
            dateString.append(0);
            dateString.append(month);

        } else {
            dateString.append(month);
        }

        if (day < 10) {
            dateString.append(0);
            dateString.append(day);

        } else {
            dateString.append(day);
        }

        this.dateString = dateString.toString();
    }

    /**
     * Sets the date string. If the provided date is null or empty, January 1st of the year 30 years ago is used.
     * @param input input date string in "YYYYMMDD" format.
     */
    public void setDateString(String input) {
        dateString = input;

        // dateString keeps the input unless it is null or empty; then it is rebuilt from the default
        // fields, so dateString and year/month/day agree.
        if ((dateString == null) || dateString.isEmpty()) {
            // Default to January 1st, 30 years before the current date.
            Calendar calendar = new GregorianCalendar(Locale.getDefault());
            // Only the year comes from the calendar; the month and day are forced to 1.
            calendar.add(Calendar.YEAR, -30);

            year = calendar.get(Calendar.YEAR);
            month = 1;
            day = 1;

            updateDateString();
        }
        else {
            // Fixed offsets: characters 0-3 go into year, 4-5 into month and 6-7 into day; shorter or
            // non-numeric input throws.
            year = Integer.parseInt(dateString.substring(0, 4));
            month = Integer.parseInt(dateString.substring(4, 6));
            day = Integer.parseInt(dateString.substring(6, 8));
        }
    }
}
