/*
 * Tests StorageHelper's storage layer with no screen. The tests check that records are saved and
 * read back, kept separately for each portal, and that the encrypter round-trips text using a key
 * stored in preferences. They also check that decodeResponse turns a JSON array, a single object
 * and broken input into callbacks. Before each test, AHS is given the application as its context
 * and PORTAL_ID is set to 5. No AppRule runs here, so each test sets the static StorageHelper
 * fields it reads.
 */
package com.evtabex.ahs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtabex.ahs.application.AHS;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.CareAndServices;
import com.evtabex.ahs.model.ChildTab;
import com.evtabex.ahs.model.City;
import com.evtabex.ahs.model.ContactUS;
import com.evtabex.ahs.model.FacilitiesGroup;
import com.evtabex.ahs.model.Images;
import com.evtabex.ahs.model.Link;
import com.evtabex.ahs.model.PhysicianAddress;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.utils.AESEncrypter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() {
        AHS.setContext(RuntimeEnvironment.getApplication());
        StorageHelper.PORTAL_ID = 5;
    }

    /**
     * Copies the items into an ArrayList, which Arrays.asList alone does not give; list() with no
     * items gives an empty list, not null.
     */
    private static List<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }

    @Test
    public void aFullPhysicianRecordReadsBackOfflineAsSaved() throws Exception {
        PhysicianInfo info = new PhysicianInfo();
        // Every list field of the record is set, several of them to empty lists, so the saved
        // record has no null lists; the read-back below looks it up by this npi.
        info.npi = "1000000006";
        info.full_name_string = "Robert T. Brown, DO";
        info.first_name = "Robert";
        info.last_name = "Brown";
        info.gender = "Male";
        info.full_bio = "<p>Adults and seniors.</p>";
        info.isFullInfoAvailable = 1;
        info.image = new Images();
        info.image.small = "http://images.carefinder.example/photos/1000000006-small.png";
        info.specialtyList = list("Family Medicine", "Geriatrics");
        info.certificationList = list("American Osteopathic Board of Family Physicians");
        info.medical_schoolList = list("Western College of Osteopathic Medicine");
        info.residencyList = list("Moreno Family Medicine Residency", "Valley Geriatrics");
        info.fellowshipList = list();
        info.type_of_doctorList = list("DO");
        info.youtube_videosList = list();
        info.related_mediaList = list();
        info.brightcove_videosList = list();
        PhysicianAddress address = new PhysicianAddress();
        address.address_1 = "22675 Alessandro Blvd";
        address.address_2 = "";
        address.city = "Moreno Valley";
        address.state = "CA";
        address.zip = "92553";
        address.lat = "33.9175";
        address.lng = "-117.2519";
        address.phoneList = list("(555)555-0106", "(555)555-0116");
        address.faxList = list("(555)555-0196");
        info.addressList = new ArrayList<PhysicianAddress>(Arrays.asList(address));
        FacilitiesGroup group = new FacilitiesGroup();
        group.coe_id = 40;
        group.coe_abr = "RMC";
        group.is_active = 1;
        info.facilities_ous_groups = new ArrayList<FacilitiesGroup>(Arrays.asList(group));
        info.insurances_acceptedList = new ArrayList<>();
        info.social_links = new ArrayList<>();
        info.professional_affiliations = new ArrayList<>();

        // getOfflinePhysicianTable fills the list passed to it and must return true for the npi
        // just saved.
        StorageHelper.setPhysicianTable(info);
        ArrayList<PhysicianInfo> read = new ArrayList<PhysicianInfo>();
        assertTrue(StorageHelper.getOfflinePhysicianTable("1000000006", read));
        PhysicianInfo back = read.get(0);
        assertEquals("Robert T. Brown, DO", back.full_name_string);
        // List fields come back in their saved order, and the nested records (the address with its
        // phone and fax lists, and the facility group) come back with their own fields.
        assertEquals(Arrays.asList("Family Medicine", "Geriatrics"), back.specialtyList);
        assertEquals(Arrays.asList("Moreno Family Medicine Residency", "Valley Geriatrics"), back.residencyList);
        assertEquals(info.image.small, back.image.small);
        assertEquals(1, back.addressList.size());
        assertEquals(Arrays.asList("(555)555-0106", "(555)555-0116"), back.addressList.get(0).phoneList);
        assertEquals(Arrays.asList("(555)555-0196"), back.addressList.get(0).faxList);
        assertEquals(40, back.facilities_ous_groups.get(0).coe_id);
        assertEquals(1, back.isFullInfoAvailable);

        // the portal's offline list holds it; a second save replaces the row instead of adding one
        StorageHelper.setPhysicianTable(info);
        assertTrue(StorageHelper.getPhysicianTable());
        assertEquals(1, StorageHelper.mPhysicianInfoList.size());
        assertEquals(1, StorageHelper.mPhysicianInfoList.get(0).addressList.size());
    }

    @Test
    public void contactUsServicesAndTheCampusMapLinkAreCachedPerPortal() throws Exception {
        // The table setters take their data from StorageHelper's static fields rather than from
        // arguments, so each field is filled before its setter is called.
        StorageHelper.mContactUS = new ContactUS();
        StorageHelper.mContactUS.ContactUSTitle = "Contact Us";
        StorageHelper.mContactUS.ContactUSContent = "&lt;p&gt;Call us&lt;/p&gt;";
        StorageHelper.setContactUSTable();
        // The content is saved twice with different text, and the read-back below must give the
        // later text, so a second save overwrites the first.
        StorageHelper.mContactUS.ContactUSContent = "changed";
        StorageHelper.setContactUSTable();

        CareAndServices page = new CareAndServices();
        page.PageID = 100;
        page.PageTitle = "Services and Treatments";
        page.PageContent = "content";
        page.ChildTabs = new ArrayList<ChildTab>();
        // Two child tabs, ids 201 and 202; the read-back checks that the second one keeps its
        // title and tags, so tabs come back whole and in order.
        for (long id = 201; id <= 202; id++) {
            ChildTab tab = new ChildTab();
            tab.ChildTabID = id;
            tab.ChildTabTitle = "Tab " + id;
            tab.ChildTabContent = "<p>" + id + "</p>";
            tab.ChildMobileSpecialties = "Cardiovascular Disease";
            tab.ChildPageTags = "heart";
            page.ChildTabs.add(tab);
        }
        StorageHelper.mCareAndServices = page;
        StorageHelper.setCareAndServicesTable();
        // The page is saved twice, yet exactly two tabs must be read back, so a repeat save does
        // not add duplicate tabs.
        StorageHelper.setCareAndServicesTable();

        Link map = new Link();
        map.Mobile_Link_Name = "Campus Map";
        map.Mobile_Link_URL = "http://www.riverside.example/campus-map";
        // The campus map is given as one entry of the links list; getCampusMapLinkTable later
        // reads it back into the separate campus_map_link field.
        StorageHelper.mLinksList = new ArrayList<Link>(Arrays.asList(map));
        StorageHelper.setLinkTable();

        // The fields are cleared so the asserts below can pass only by reading from storage, not
        // from what is still in memory.
        StorageHelper.mContactUS = null;
        StorageHelper.mCareAndServices = null;
        StorageHelper.campus_map_link = null;
        assertTrue(StorageHelper.getContactUSTable());
        assertEquals("changed", StorageHelper.mContactUS.ContactUSContent);
        assertTrue(StorageHelper.getCareAndServicesTable());
        assertEquals(2, StorageHelper.mCareAndServices.ChildTabs.size());
        assertEquals("heart", StorageHelper.mCareAndServices.ChildTabs.get(1).ChildPageTags);
        assertEquals("Tab 202", StorageHelper.mCareAndServices.ChildTabs.get(1).ChildTabTitle);
        StorageHelper.getCampusMapLinkTable();
        assertEquals("http://www.riverside.example/campus-map", StorageHelper.campus_map_link.Mobile_Link_URL);

        // With another portal id nothing is found and the getters return false, so cached rows are
        // kept per portal.
        StorageHelper.PORTAL_ID = 6;
        assertFalse(StorageHelper.getContactUSTable());
        assertFalse(StorageHelper.getCareAndServicesTable());
    }

    @Test
    public void storedProfileTextIsEncryptedAndSurvivesANewKeyObject() throws Exception {
        AESEncrypter encrypter = AHS.getAESEncrypter();
        String secret = encrypter.encrypt("Penicillin, ibuprofen");
        // Encrypting the same text twice must give different output, and that output must not
        // contain the plain text.
        assertNotEquals(secret, encrypter.encrypt("Penicillin, ibuprofen"));
        assertFalse(secret.contains("Penicillin"));
        // The passphrase is kept in the AHSPrefs preferences under passphrase and is 8 characters
        // long; a new AESEncrypter built from it must decrypt what the first one wrote, as it
        // would after a restart.
        String passphrase = RuntimeEnvironment.getApplication().getSharedPreferences("AHSPrefs", 0).getString("passphrase", null);
        assertEquals(8, passphrase.length());
        AESEncrypter afterRestart = new AESEncrypter(passphrase);
        assertEquals("Penicillin, ibuprofen", afterRestart.decrypt(secret));
        // Empty text must round-trip to empty text rather than fail.
        assertEquals("", afterRestart.decrypt(encrypter.encrypt("")));
        // fail() throws an AssertionError, which catch (Exception) does not catch, so a wrong
        // passphrase that decrypts without an exception fails the test.
        try {
            new AESEncrypter("another1").decrypt(secret);
            fail("a wrong key decrypted the text");
        } catch (Exception expected) {
        }
    }

    @Test
    public void responsesDecodeFromArraysAndObjects() {
        List<List<?>> results = new ArrayList<List<?>>();
        // Each success adds its list and each error adds null, so the position in results shows
        // how each call ended.
        StorageHelper.DecodeCallback<City> callback = new StorageHelper.DecodeCallback<City>() {
            @Override
            public void onSuccess(List<City> result) {
                results.add(result);
            }

            @Override
            public void onError(Exception e) {
                results.add(null);
            }
        };
        // The three inputs are an array of two cities (the second without count), a single object,
        // and JSON cut off mid-value.
        StorageHelper.getInstance().decodeResponse("[{\"name\":\"Corona\",\"count\":3},{\"name\":\"Riverside\"}]", callback, City.class);
        StorageHelper.getInstance().decodeResponse("{\"name\":\"Moreno Valley\"}", callback, City.class);
        StorageHelper.getInstance().decodeResponse("[{\"name\":", callback, City.class);
        // The callbacks may run after decodeResponse returns, from work posted to the main looper,
        // so the looper is idled for up to 100 rounds of 20 ms until all three have arrived.
        for (int i = 0; i < 100 && results.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A single object decodes as a list of one, and the broken input ends in onError, which
        // shows as the null in third place.
        assertEquals(3, results.size());
        assertEquals("Riverside", ((City) results.get(0).get(1)).name);
        assertEquals("Moreno Valley", ((City) results.get(1).get(0)).name);
        assertNull(results.get(2));
    }
}
