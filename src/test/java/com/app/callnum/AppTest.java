package com.app.callnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.app.callnum.activities.About;
import com.app.callnum.activities.ContactUs;
import com.app.callnum.activities.Contacts;
import com.app.callnum.activities.EditContacts;
import com.app.callnum.activities.FAQ;
import com.app.callnum.activities.Intro;
import com.app.callnum.activities.Main;
import com.app.callnum.activities.ReportSpam;
import com.app.callnum.services.DbUpdateWorker;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The app's jobs, run from its launcher under Robolectric as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.app.callnum");
    }

    /** Starts the activity as Android does: one that finishes in onCreate goes no further. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).create();
        if (!controller.get().isFinishing())
            controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    /** The intro is done and the weekly rate prompt just shown. */
    static void pastFirstStart() {
        prefs().edit().putBoolean("first_time", false).putLong("last_rate_prompt", System.currentTimeMillis()).apply();
    }

    /** Starts the launcher activity, past the first start and the rate prompt. */
    static Main startMain() throws Exception {
        pastFirstStart();
        return launch(launcherIntent());
    }

    /** Starts the activity that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    static void drawer(Main main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    static Menu menu(Activity activity) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static CharSequence dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The DB knows these names for the number. */
    static void seed(String fullNumber, String... names) {
        for (String name : names)
            FirebaseFirestore.getInstance().collection("contacts/" + fullNumber + "/names").document(name)
                    .set(Collections.singletonMap("name", name));
    }

    static List<DocumentSnapshot> documents(String collection) {
        return FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
    }

    static List<String> ids(String collection) {
        return documents(collection).stream().map(DocumentSnapshot::getId).collect(Collectors.toList());
    }

    /** Types the number into Main's search screen and presses Search. */
    static Main search(String country, String number) throws Exception {
        Main main = startMain();
        ((EditText) main.findViewById(R.id.country)).setText(country);
        ((EditText) main.findViewById(R.id.number)).setText(number);
        main.findViewById(R.id.search).performClick();
        return main;
    }

    /** Searches the number and opens its first result. */
    static EditContacts openDetails(String country, String number) throws Exception {
        Contacts contacts = next(search(country, number), Contacts.class);
        ((RecyclerView) contacts.findViewById(R.id.list)).getChildAt(0).performClick();
        return next(contacts, EditContacts.class);
    }

    @After
    public void reset() throws Exception {
        BillingClient.owned.clear();
        // Robolectric keeps WorkManager's statics between tests, but makes a new App that initialises it again.
        WorkManagerImpl.getInstance().getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    // Start, intro, menu and drawer

    @Test
    public void launcherGoesThroughTheIntroToMainOnTheFirstStart() throws Exception {
        Intro intro = next(launch(launcherIntent()), Intro.class);
        View nextButton = intro.findViewById(R.id.btn_next);
        nextButton.performClick();
        nextButton.performClick();
        assertEquals(intro.getString(R.string.start), text(intro, R.id.btn_next));
        assertEquals(View.GONE, intro.findViewById(R.id.btn_skip).getVisibility());

        nextButton.performClick();
        Main main = next(intro, Main.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentplace) instanceof MainFragment);
        assertFalse(prefs().getBoolean("first_time", true));
    }

    @Test
    public void styleItemRestartsMainInTheDarkTheme() throws Exception {
        Main main = startMain();
        menu(main).performIdentifierAction(R.id.style, 0);
        TypedValue isLight = new TypedValue();
        next(main, Main.class).getTheme().resolveAttribute(R.attr.isLightTheme, isLight, true);
        assertEquals(0, isLight.data);
    }

    @Test
    public void frenchItemRestartsMainInFrench() throws Exception {
        Main main = startMain();
        menu(main).performIdentifierAction(R.id.french, 0);
        Main french = next(main, Main.class);
        assertEquals("Signaler un spam", text(french, R.id.report));
        assertFalse(menu(french).findItem(R.id.french).isVisible());
    }

    @Test
    public void drawerItemsReachTheirScreensAndPopups() throws Exception {
        Main main = startMain();
        drawer(main, R.id.home);
        next(main, Main.class);
        drawer(main, R.id.about);
        assertEquals(main.getString(R.string.about_text), text(next(main, About.class), R.id.about));
        drawer(main, R.id.faq);
        RecyclerView faq = next(main, FAQ.class).findViewById(R.id.list);
        assertEquals(main.getResources().getStringArray(R.array.faq_answers).length, faq.getAdapter().getItemCount());

        drawer(main, R.id.share);
        assertEquals(main.getString(R.string.share_link, "com.app.callnum"),
                shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        drawer(main, R.id.privacy);
        assertEquals(main.getString(R.string.privacy_text), ((TextView) popup().getContentView()).getText());

        drawer(main, R.id.rate);
        RatingBar bar = popup().getContentView().findViewById(R.id.bar);
        bar.setRating(3);
        assertEquals(main.getString(R.string.msg002), ((TextView) popup().getContentView().findViewById(R.id.message)).getText());
        bar.setRating(5);
        assertEquals("market://details?id=com.app.callnum", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptShowsOnceAWeek() throws Exception {
        prefs().edit().putBoolean("first_time", false).apply();
        launch(launcherIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow prompt = popup();
        assertTrue(prompt.getContentView().findViewById(R.id.bar) != null);

        launch(launcherIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(prompt, popup());
    }

    /** Fills the contact-us form reached from the drawer, the subject last, and sends it. */
    private static ContactUs sendContactForm(String subject) throws Exception {
        Main main = startMain();
        drawer(main, R.id.contact);
        ContactUs form = next(main, ContactUs.class);
        int[] fields = {R.id.name, R.id.email, R.id.mobile, R.id.why, R.id.subject};
        String[] values = {"Omar", "omar@mail.com", "0600", "Hello", subject};
        for (int i = 0; i < fields.length; i++)
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        form.click(null);
        return form;
    }

    @Test
    public void contactFormAsksForAnEmptySubject() throws Exception {
        ContactUs form = sendContactForm("");
        assertEquals(form.getString(R.string.empty_subject), dialogMessage());
    }

    @Test
    public void contactFormIsSentToTheDb() throws Exception {
        ContactUs form = sendContactForm("Spam");
        DocumentSnapshot sent = documents("contact_us").get(0);
        assertEquals("Omar omar@mail.com 0600 Hello Spam", String.join(" ", sent.getString("name"),
                sent.getString("email"), sent.getString("mobile"), sent.getString("message"), sent.getString("subject")));
        assertEquals(form.getString(R.string.thanks), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
    }

    // Search and details

    @Test
    public void searchShowsFiveResultsAtATimeWithAMoreRow() throws Exception {
        seed("33611223344", "A", "B", "C", "D", "E", "F", "G");
        RecyclerView list = next(search("+33", "611 22 33 44"), Contacts.class).findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("33", prefs().getString("country", null));

        list.scrollToPosition(5);
        idle();
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void unknownNumberStartsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Main main = search("33", "699999999");
        assertEquals(main.getString(R.string.not_found), dialogMessage());
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void emptyNumberShowsTheAlert() throws Exception {
        Main main = search("33", "");
        assertEquals(main.getString(R.string.empty_phone), dialogMessage());
    }

    @Test
    public void resultOpensItsDetailsToCallAndText() throws Exception {
        seed("33622334455", "Rami");
        EditContacts details = openDetails("33", "622334455");
        assertEquals("Rami", text(details, R.id.name));
        assertEquals("", text(details, R.id.email));

        details.findViewById(R.id.call).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:33622334455", call.getDataString());
        details.findViewById(R.id.message).performClick();
        assertEquals("sms:33622334455", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void reportSpamOpensFromTheSearchScreen() throws Exception {
        Main main = startMain();
        main.findViewById(R.id.report).performClick();
        assertEquals(main.getString(R.string.report_why), text(next(main, ReportSpam.class), R.id.why));
    }

    // Purchases

    @Test
    public void subscriptionHidesAdsOnlyOnceTheStoreOwnsIt() throws Exception {
        pastFirstStart();
        ActivityController<Main> controller = ActivityController.of(new Main(), launcherIntent()).setup();
        Main main = controller.get();
        menu(main).performIdentifierAction(R.id.no_ads, 0);
        PopupWindow offer = popup();
        offer.getContentView().findViewById(R.id.buy).performClick();
        controller.pause().resume();
        assertFalse(App.isPurchased);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertTrue(menu(main).findItem(R.id.no_ads).isVisible());

        BillingClient.owned.put(BillingClient.SkuType.SUBS, new ArrayList<>(List.of(new Purchase("annual_subscription"))));
        controller.pause().resume();
        idle();
        assertTrue(prefs().getBoolean("purchased", false));
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertFalse(menu(main).findItem(R.id.no_ads).isVisible());
        assertFalse(offer.isShowing());
        assertEquals(main.getString(R.string.phone_permission_required), dialogMessage());
    }

    @Test
    public void deletePurchaseRemovesTheNumberFromTheDb() throws Exception {
        seed("33633445566", "Sami");
        FirebaseFirestore.getInstance().collection("names").document("33Sami_33633445566")
                .set(Collections.singletonMap("name", "Sami"));
        EditContacts details = openDetails("33", "633445566");
        details.findViewById(R.id.delete).performClick();
        popup().getContentView().findViewById(R.id.buy).performClick();
        assertEquals(List.of("Sami"), ids("contacts/33633445566/names"));

        details.onPurchasesUpdated(BillingClient.BillingResponse.OK, List.of(new Purchase("delete_service")));
        assertTrue(ids("contacts/33633445566/names").isEmpty());
        assertFalse(ids("names").contains("33Sami_33633445566"));
        assertEquals(details.getString(R.string.number_delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    // Calls and the weekly update

    /** Records that the app ended the call. */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        static boolean ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended = true;
            return true;
        }
    }

    private static void ring(String state, String number) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    private static List<View> windows() {
        Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    @Test
    @Config(shadows = EndCallShadow.class)
    public void callFromABlockedNumberIsEnded() throws Exception {
        seed("33644556677", "Spam");
        openDetails("33", "644556677").findViewById(R.id.block).performClick();
        EndCallShadow.ended = false;
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+33 6 44 55 66 70");
        assertFalse(EndCallShadow.ended);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+33 6 44 55 66 77");
        assertTrue(EndCallShadow.ended);
    }

    @Test
    public void knownCallerIsNamedInAWindowUntilTheCallEnds() {
        ShadowSettings.setCanDrawOverlays(true);
        seed("33655667788", "Nadia");
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+33655667788");
        TextView window = (TextView) windows().get(windows().size() - 1);
        assertEquals("Nadia", window.getText().toString());

        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(windows().contains(window));
    }

    @Test
    public void weeklyUpdateWritesThePhonesContactsForTheSearch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
            private int row = -1;

            @Override
            public boolean moveToNext() {
                return ++row < 1;
            }

            @Override
            public String getString(int column) {
                return column == 0 ? "Lina" : "06 77 88 99 00";
            }

            @Override
            public void close() { }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        prefs().edit().putString("country", "33").apply();
        startMain();
        startMain();
        assertEquals(1, WorkManager.getInstance().getWorkInfosByTag(DbUpdateWorker.class.getName()).get().size());

        OneTimeWorkRequest update = OneTimeWorkRequest.from(DbUpdateWorker.class);
        WorkManager.getInstance().enqueue(update);
        WorkInfo.State state;
        while (!(state = WorkManager.getInstance().getWorkInfoById(update.getId()).get().getState()).isFinished())
            idle();
        assertEquals(WorkInfo.State.SUCCEEDED, state);
        assertTrue(ids("names").contains("33Lina_33677889900"));

        search("33", "677889900");
        assertEquals("Lina", Contacts.contacts.get(0).getName());
    }
}
