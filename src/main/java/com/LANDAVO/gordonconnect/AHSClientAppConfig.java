/*
 * Holds fixed settings for a single hospital portal, consumed elsewhere through static access.
 * Per-portal arrays are parallel and each holds one entry here, so index 0 ties portal ID 5 to its
 * name, images, flags and menu rows. Shared label constants feed several menu lists, and the count
 * fields are derived from the first row of their arrays.
 */
package com.LANDAVO.gordonconnect;

public class AHSClientAppConfig {

    public static final int[] PORTAL_IDs = {5};
    public static final int[] COE_IDs = {40};
    public static final boolean CENTER_MAP_ON_FACILITY = true;
    public static final boolean[] HAS_MULTIPLE_LOCATIONS = {false};
    public static final int MAP_ZOOM_LEVEL = 13;
    public static final boolean AHS_PHYSICIANS_ONLY = true;
    public static final boolean[] SHOW_MISSION_CONTENT = {true};
    public static final String GaTrackingId = "UA-00000000-0";
    /*Menu item labels*/
    private static final String findDoctorLabel = "Find a Doctor";
    private static final String serviceTreatmentsLabel = "Service and Treatments";
    private static final String contactUsLabel = "Contact Us";
    private static final String locationsLabel = "Locations";
    private static final String campusMapLabel = "Campus Map";
    private static final String payBillLabel = "Pay Your Bill";
    private static final String yourAccountLabel = "Your Account";
    public static final boolean[] SERVICE_TREATMENTS_IN_WEBVIEW = {false};

    public static final String[] PORTAL_NAME = {"Riverside Medical Center"};

    /**
     * Android resource IDs, boxed as Integer, at the same portal index as PORTAL_NAME.
     */
    public static final Integer[] PORTAL_IMAGE_IDs = {R.drawable.hospital5};

    public static final Integer[] PORTAL_LOGO_IDs = {R.drawable.logo5};

    public static final boolean[] PopularSearch = {false};

    /**
     * Pairs by position with PopularSearchNames, so index 0 matches "Family Medicine" with "Family
     * Doctors"; both rows hold five entries.
     */
    public static final String[][] PopularSearchSpecialities = {{"Family Medicine", "Obstetrics and Gynecology", "Orthopaedic Surgery",
            "Cardiovascular Disease", "Hematology and Medical Oncology"}};

    public static final String[][] PopularSearchNames = {{"Family Doctors", "Womens Services", "Orthopedists", "Cardiologists", "Oncologists"}};

    public static final boolean ER_WAIT_TIME_AND_DISTANCE_VISIBILITY = true;

    public static final String[] HospitalContactNumbers = {"(555)555-0100"};

    public static final String[] SERVICES_ARRAY = {findDoctorLabel, serviceTreatmentsLabel, contactUsLabel, locationsLabel, campusMapLabel, payBillLabel, yourAccountLabel};

    public static final String[][] MENU_ITEMS = {
            {findDoctorLabel, serviceTreatmentsLabel, contactUsLabel, locationsLabel, campusMapLabel, payBillLabel, yourAccountLabel}
    };

    public static final String[][] MENU_ITEMS_ALIAS = {
            {findDoctorLabel, serviceTreatmentsLabel, contactUsLabel, locationsLabel, campusMapLabel, payBillLabel, yourAccountLabel}
    };
    /**
     * Matched by position with WEBVIEW_LINK_PARSER_ALIAS: "Pay My Bill" goes with payBillLabel and
     * "MyAccess" with yourAccountLabel.
     */
    public static final String[][] WEBVIEW_LINK_PARSER_TEXT = {
            {"Pay My Bill", "MyAccess"}
    };
    public static final String[][] WEBVIEW_LINK_PARSER_ALIAS = {
            {payBillLabel, yourAccountLabel}
    };
    /**
     * Counts read only row 0, giving 2, 2, 5, 7 and 7 here; they must stay below the arrays they
     * read, because Java rejects a forward reference in a static initializer.
     */
    public static final int WEBVIEW_LINK_PARSER_TEXT_COUNT = (WEBVIEW_LINK_PARSER_TEXT[0]).length;
    public static final int WEBVIEW_LINK_ALIAS_COUNT = (WEBVIEW_LINK_PARSER_ALIAS[0]).length;
    public static final int POPULAR_SEARCH_SPECIALITIES_COUNT = (PopularSearchSpecialities[0]).length;
    public static final int MENU_ITEMS_COUNT = (MENU_ITEMS[0]).length;
    public static final int MENU_ITEMS_ALIAS_COUNT = (MENU_ITEMS_ALIAS[0]).length;

}
