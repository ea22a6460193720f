/*
 * Drives the search screens from a freshly started app against the stub server. The screens
 * covered are the watchlist tab's global search (hot list, typed code, adding to the watchlist,
 * keyword history, a recreated screen), the security picker the search goto link opens (results,
 * history, refusing to add to a full watchlist), the option underlying search (its chain, its
 * remembered keyword, its network-error toast) and the photo import reached from the picker. Each
 * test starts the app through StartSupport, builds each following screen with Robolectric from the
 * intent the previous screen started, and polls with StartSupport.idleUntil until the expected
 * text or state appears. The private helpers reach each screen, drain started intents, write a PNG
 * carrying text, and climb from a found text view to the row or clickable view that takes the tap.
 */
package com.fentalor.stock.module.quote.search;

import static com.fentalor.stock.StartSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.option.OptionChainActivity;
import com.fentalor.stock.module.option.OptionSearchActivity;
import com.fentalor.stock.module.quote.market.USMarketFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import app.nav.GotoIntentResolver;
import app.setting.GlobalSettingManager;
import app.util.PrefsHolder;
import cache.StockCache;
import stubserver.StubServers;

/**
 * Search (jobs.md 6) from the program's start, against the server stand-in: the global search of the
 * watchlist tab with its hot list and keyword history, and the security picker the app's search link opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    /**
     * Runs after every test, so the app and screens a test opened through StartSupport are closed
     * before the next test starts its own.
     */
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    @Test
    public void globalSearchShowsHotStocksFindsTheTypedCodeAddsItAndKeepsTheKeyword() throws Exception {
        // Tab 0 is the watchlist tab, whose search icon opens the global search.
        FragmentActivity main = StartSupport.startApp();
        StartSupport.showTab(main, 0);
        main.findViewById(R.id.iv_search).performClick();
        // The search icon only queues the intent on main's shadow; Robolectric builds the activity
        // from it, and setup() takes it through create, start and resume.
        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup hot = search.findViewById(R.id.hot_stock_view);
        // The hot list is filled by a server request, so the test polls for up to 20 s until the
        // view is shown and holds text.
        StartSupport.idleUntil(() -> hot.isShown() && find(hot, "") != null, 20_000);

        ((EditText) search.findViewById(R.id.et_search)).setText("00700");
        // Typing the code starts the search; the result row only exists once the server's answer
        // has been bound, hence the poll.
        StartSupport.idleUntil(() -> find(decor(search), "腾讯控股") != null, 20_000);
        // The name text's direct parent is taken as the result row, which also holds the like icon
        // tapped next.
        View row = (View) find(decor(search), "腾讯控股").getParent();
        row.findViewById(R.id.iv_like).performClick();
        // The like icon adds the row's stock to the watchlist at once; the check uses a new Stock
        // for market hk and the typed code.
        assertTrue(SingleManager.getOptStockManager().isOptional(Stock.newStock("hk", "00700")));

        // Tapping the row itself, not its like icon, opens the stock's detail with the code in the
        // KEY_CODE extra.
        row.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("00700", detail.getStringExtra("KEY_CODE"));
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        // Clearing the field switches back to the history view, which must now list the code
        // searched for before the detail opened.
        StartSupport.idleUntil(() -> find(search.findViewById(R.id.history_view), "00700") != null, 5_000);
    }

    @Test
    public void theGlobalSearchTurnedAndClearedShowsTheHistoryAlone() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.showTab(main, 0);
        main.findViewById(R.id.iv_search).performClick();
        ActivityController<SearchAllActivity> controller = Robolectric.buildActivity(SearchAllActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ((EditText) controller.get().findViewById(R.id.et_search)).setText("00700");
        // recreate() destroys and rebuilds the activity as a configuration change does, so
        // fragments are restored by the fragment manager rather than created afresh.
        SearchAllActivity turned = controller.recreate().get(); // the phone turned: the screen is built again
        ((EditText) turned.findViewById(R.id.et_search)).setText("");
        // Gives the cleared field's listeners time to switch pages before the fragments are
        // inspected.
        StartSupport.idle(300);
        // After the rebuild, no result page may stay visible once the field is empty: any
        // SearchResultFragment present must be hidden, leaving the history alone.
        for (Fragment page : turned.getSupportFragmentManager().getFragments()) {
            assertFalse(page instanceof SearchResultFragment && !page.isHidden());
        }
    }

    @Test
    public void thePickerFromTheSearchLinkOpensTheChosenStockAndRemembersIt() throws Exception {
        // The picker is reached through the search goto link rather than the watchlist tab.
        SearchActivity picker = openPicker();
        ((EditText) picker.findViewById(R.id.search_key_et)).setText("AAPL");
        StartSupport.idleUntil(() -> find(picker.findViewById(R.id.recycler_view), "苹果") != null, 20_000);

        // clickRow taps the whole list row that holds the found name text.
        clickRow(find(picker.findViewById(R.id.recycler_view), "苹果"));
        Intent detail = shadowOf(picker).getNextStartedActivity();
        assertEquals("AAPL", detail.getStringExtra("KEY_CODE"));
        // The picker records the chosen stock at the head of StockCache's history, so index 0 is
        // the code just opened.
        assertEquals("AAPL", StockCache.getInstance().getHistory().get(0).getCode());
        ((EditText) picker.findViewById(R.id.search_key_et)).setText(""); // the field cleared shows the history
        // The history is shown in layout_stock_flow, not in the result list, so the name is looked
        // for there.
        StartSupport.idleUntil(() -> find(picker.findViewById(R.id.layout_stock_flow), "苹果") != null, 5_000);
    }

    @Test
    public void thePickerRefusesToAddOnceTheWatchlistIsFull() throws Exception {
        SearchActivity picker = openPicker();
        // Adding one stock to group 0 makes sure the watchlist is not empty before its size
        // becomes the limit.
        SingleManager.getOptStockManager().addStock(0, Stock.newStock("hk", "HSI", "恒生指数"));
        // The current size is used as the maximum, so the watchlist is full exactly at this count.
        int count = SingleManager.getOptStockManager().getStocks(0).size();
        // a limit of the watchlist's size makes it full
        for (String env : new String[]{"prd", "sit", "uat"}) {
            // The global setting is stored as JSON under one key per environment; the limit is
            // written under all three keys, so the one the app reads carries it.
            JsonObject setting = JsonParser.parseString(MMKV.defaultMMKV().getString("global_setting_" + env, "")).getAsJsonObject();
            setting.getAsJsonObject("paramConfig").addProperty("opt_stocks_maxNum", count);
            MMKV.defaultMMKV().edit().putString("global_setting_" + env, setting.toString());
        }
        // The setting is reloaded from storage, so isOptionalFull compares the stock count against
        // the new limit.
        GlobalSettingManager.getInstance().refreshSetting();
        assertTrue(SingleManager.getOptStockManager().isOptionalFull());
        ((EditText) picker.findViewById(R.id.search_key_et)).setText("MSFT");
        StartSupport.idleUntil(() -> find(picker.findViewById(R.id.recycler_view), "微软") != null, 20_000);

        View row = (View) find(picker.findViewById(R.id.recycler_view), "微软").getParent();
        // rowOf climbs from the name text to the list row, which holds the select icon the user
        // taps to add.
        rowOf(row).findViewById(R.id.stock_select_iv).performClick();
        // With the watchlist full, tapping the select icon must leave the stock out of the
        // watchlist.
        assertFalse(SingleManager.getOptStockManager().isOptional(Stock.newStock("us", "MSFT")));
    }

    @Test
    public void theOptionSearchLinkFindsAnUnderlyingOpensItsChainAndRemembersIt() throws Exception {
        // The option search is reached by signing in and tapping the US market page's option
        // entry.
        OptionSearchActivity search = openOptionSearch();
        ((EditText) search.findViewById(R.id.search_key_et)).setText("AAPL");
        StartSupport.idleUntil(() -> find(search.findViewById(R.id.recycler_view), "苹果") != null, 20_000);

        // Picking the underlying opens its option chain, with the Stock passed as a parcelable
        // under key_stock.
        clickRow(find(search.findViewById(R.id.recycler_view), "苹果"));
        Intent chain = shadowOf(search).getNextStartedActivity();
        assertEquals(OptionChainActivity.class.getName(), chain.getComponent().getClassName());
        assertEquals("AAPL", ((Stock) chain.getParcelableExtra("key_stock")).getCode());
        // The typed underlying is saved in preferences under KEY_OPTION_SEARCH; the test polls
        // because the write may come after the chain opens.
        StartSupport.idleUntil(() -> PrefsHolder.getInstance().getString("KEY_OPTION_SEARCH", "").contains("AAPL"), 5_000);
    }

    @Test
    public void theOptionSearchSaysSoWhenItsRequestFails() throws Exception {
        OptionSearchActivity search = openOptionSearch();
        // the server is gone: the typed underlying's search fails
        StubServers.stop();
        // Clearing earlier toasts means the latest toast can only come from this failing search.
        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.search_key_et)).setText("AAPL");
        StartSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 20_000);
        // The toast's view is a TextView whose text must be the network error message.
        assertEquals(search.getString(R.string.network_error_try_again), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The empty view also shows the empty-search text after the failure.
        assertEquals(search.getString(R.string.search_empty), ((TextView) search.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void aPhotoFromThePickersAlbumFindsTheStocksItNamesAndAddsThem() throws Exception {
        // The photo's text names one HK code and one US code; each must show as a row with its
        // name and the code suffixed by its market.
        PhotoReviewActivity review = photoReview("09988 NVDA");
        StartSupport.idleUntil(() -> find(decor(review), "阿里巴巴-SW  09988.HK") != null && find(decor(review), "英伟达  NVDA.US") != null, 10_000);
        // Confirming adds every stock the review found, so both codes end up in the watchlist.
        StartSupport.clickText(decor(review), review.getString(R.string.confirm));
        assertTrue(SingleManager.getOptStockManager().isOptional(Stock.newStock("hk", "09988")));
        assertTrue(SingleManager.getOptStockManager().isOptional(Stock.newStock("us", "NVDA")));
    }

    @Test
    public void aPhotoNamingNoStockOffersToPickAnotherOne() throws Exception {
        // A photo whose text holds no code leaves the review screen showing the default empty
        // text.
        PhotoReviewActivity review = photoReview("no codes here");
        StartSupport.idleUntil(() -> find(decor(review), review.getString(R.string.empty_default)) != null, 10_000);
        StartSupport.clickText(decor(review), review.getString(R.string.addstock_photo_take_photo));
        // The take-photo button opens a dialog; the short idle lets it show before ShadowDialog is
        // read.
        StartSupport.idle(300);
        // The dialog must offer the album option again, so the user can pick another picture.
        assertNotNull(find(decor(ShadowDialog.getLatestDialog()), review.getString(R.string.addstock_photo_album)));
    }

    /** The security picker the search link opens from the program's start. */
    private static SearchActivity openPicker() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // Handling the link only queues the picker's intent on main's shadow; it is built from
        // that intent next.
        GotoIntentResolver.canHandle(main, "fentaLor-goto://search");
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Signs in (the stand-in's account has the US quote statement signed and option quotes at level 2) and taps the US
     * market page's option entry (the broker's option watchlist function); returns the option search it opens.
     */
    private static OptionSearchActivity openOptionSearch() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // Signing in first is needed for the US market page to show its option entry.
        StartSupport.signIn(main);
        // Tab 1 is the market tab; showTab hands back its fragment, whose view is searched for the
        // titles.
        Fragment market = StartSupport.showTab(main, 1);
        StartSupport.idleUntil(() -> find(market.requireView(), "美股市場") != null, 10_000);
        // tap climbs from the title text to its nearest clickable parent, which switches to the US
        // page.
        tap(find(market.requireView(), "美股市場"));
        String options = main.getString(R.string.product_option);
        // Polls for up to 30 s; each round that does not yet find the option entry scrolls the US
        // page's list down by 200 px and tries again.
        StartSupport.idleUntil(() -> {
            if (find(market.requireView(), options) != null) {
                return true;
            }
            // the entry stands under the hot ETFs: a drag down the US page, as a user looks for it
            market.getChildFragmentManager().getFragments().stream().filter(page -> page instanceof USMarketFragment && page.getView() != null)
                    .forEach(page -> ((RecyclerView) page.requireView().findViewById(R.id.recycler_view)).scrollBy(0, 200));
            return false;
        }, 30_000);
        tap(find(market.requireView(), options));
        // lastStarted takes the last intent main started, so a prompt queued earlier by the start
        // is skipped.
        return Robolectric.buildActivity(OptionSearchActivity.class, lastStarted(main)).setup().get();
    }

    /**
     * The photo search as a user reaches it: the search link's picker, its field's icon (no text typed), the upload
     * button's album choice given a picture whose text is this text; returns the result screen it opens.
     */
    private static PhotoReviewActivity photoReview(String text) throws Exception {
        FragmentActivity main = StartSupport.startApp();
        GotoIntentResolver.canHandle(main, "fentaLor-goto://search");
        // The picker is built from the last intent, skipping anything the start queued before it.
        SearchActivity picker = Robolectric.buildActivity(SearchActivity.class, lastStarted(main)).setup().get();
        // With no text typed, the field's icon is shown and leads to the photo import rather than
        // clearing text.
        assertTrue(picker.findViewById(R.id.search_clear_iv).isShown()); // the broker's watchlist import function
        picker.findViewById(R.id.search_clear_iv).performClick();
        PictureToLoadStockActivity upload = Robolectric.buildActivity(PictureToLoadStockActivity.class,
                lastStarted(picker)).setup().get();
        // The upload button opens a dialog of sources; the idle lets it show before the album
        // choice is looked up.
        upload.findViewById(R.id.btn_upload).performClick();
        StartSupport.idle(300);
        ((View) find(decor(ShadowDialog.getLatestDialog()), upload.getString(R.string.addstock_photo_album)).getParent()).performClick();
        // receiveResult matches the result to the album request through the last intent the upload
        // screen started, and hands back the file URI of a PNG carrying the given text.
        shadowOf(upload).receiveResult(lastStarted(upload), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(text))));
        // Reading the picture and finding stocks happen asynchronously; the test waits until the
        // upload screen has queued the review screen's intent.
        StartSupport.idleUntil(() -> shadowOf(upload).peekNextStartedActivity() != null, 5_000);
        return Robolectric.buildActivity(PhotoReviewActivity.class, lastStarted(upload)).setup().get();
    }

    /** The screen started last (the start's own sign-in prompt may come in before it). */
    private static Intent lastStarted(Activity from) {
        // Drains every intent queued on the shadow and keeps the last one; this gives null when
        // nothing was started, and leaves the queue empty afterwards.
        Intent last = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** A small PNG picture whose text chunk holds this text (what the stand-in's image translator reads). */
    private static File photo(String text) throws Exception {
        // A blank 64 x 32 RGB image is enough, since only the metadata carries the text.
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        // The first PNG writer ImageIO offers writes the file.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
        // The writer's default metadata for this image type is the base into which the text chunk
        // is merged.
        IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
        // A tEXt entry with the keyword Comment holds the given text as its value.
        IIOMetadataNode entry = new IIOMetadataNode("tEXtEntry");
        entry.setAttribute("keyword", "Comment");
        entry.setAttribute("value", text);
        IIOMetadataNode chunk = new IIOMetadataNode("tEXt");
        chunk.appendChild(entry);
        IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
        root.appendChild(chunk);
        // Merging a tree in the PNG native metadata format adds the tEXt chunk to the default
        // metadata.
        metadata.mergeTree("javax_imageio_png_1.0", root);
        // The picture is written to a new temporary file, whose URI is handed to the upload
        // screen.
        File file = File.createTempFile("photo", ".png");
        // try-with-resources closes the output stream, so the file is complete before it is
        // returned.
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(new IIOImage(image, null, metadata));
        }
        return file;
    }

    /**
     * The decor view is a dialog's whole window, so find can search every text the dialog shows.
     */
    static View decor(android.app.Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * The decor view covers the activity's whole window, including views outside its content area.
     */
    static View decor(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The list row holding this view. */
    public static View rowOf(View view) {
        // The view must lie inside a RecyclerView; if it does not, the climb leaves the view tree
        // and fails.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void clickRow(View view) {
        // The click goes to the row holding the view, not to the text found inside it.
        rowOf(view).performClick();
    }

    /** Taps this view or its nearest clickable parent (a tab's title, an entry's name). */
    static void tap(View view) {
        // Stops at the first clickable view or at the topmost View; if nothing up the chain is
        // clickable, that topmost view gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
