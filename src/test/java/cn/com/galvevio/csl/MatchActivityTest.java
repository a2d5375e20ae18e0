/*
 * Drives MatchActivity through the launcher against a local server that TestSupport starts before
 * each test and stops after it. Results appear only after a fetch completes, so every step that
 * fetches is followed by waitFor or waitForText on something that holds once the answer is on
 * screen. Rows are read through the wrapped adapter, so the footer doesn't count. Expected texts,
 * counts and orders are those of the test server's answers.
 */
package cn.com.galvevio.csl;

import static cn.com.galvevio.csl.TestSupport.rowText;
import static cn.com.galvevio.csl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.csl.ui.MainActivity;
import cn.com.galvevio.csl.ui.MatchActivity;
import cn.com.galvevio.csl.ui.MyWebBrowserActivity;
import cn.com.galvevio.csl.ui.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {
	private MatchActivity match;

	@Before
	public void openMatchTab() throws Exception {
		TestSupport.startServer();
		openMatch();
		// Every test therefore starts with the first schedule already shown.
		waitForText(R.id.Match_Schedule_Title, "本轮");
	}

	/** Starts the launcher, whose first tab runs MatchActivity. */
	private void openMatch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The activity is taken from the launcher's local activity manager under the match tag
		// rather than started alone, so it runs inside its tab as it does in the app.
		match = (MatchActivity) main.getLocalActivityManager().getActivity("match");
	}

	@After
	public void stopServer() throws Exception {
		TestSupport.stopServer();
	}

	private String text(int id) {
		return ((TextView) match.findViewById(id)).getText().toString();
	}

	private void waitForText(final int id, final String text) throws Exception {
		// The text is read again on every check, so a change that arrives later is noticed.
		waitFor(() -> text(id).equals(text));
	}

	private ListView list() {
		return (ListView) match.findViewById(R.id.Match_List);
	}

	/** The list's own adapter, inside the one that adds the footer. */
	private ListAdapter adapter() {
		// The ListView wraps its adapter in a HeaderViewListAdapter once it has a footer.
		// Unwrapping it makes counts and positions refer to the data alone.
		return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	private String row(int position) {
		// Passing null as convertView builds a new row on every call.
		return rowText((ViewGroup) adapter().getView(position, null, list()));
	}

	private int rowCount() {
		return adapter().getCount();
	}

	private void click(int id) {
		match.findViewById(id).performClick();
	}

	private void pickLeague(int id) {
		click(R.id.Match_Select_Layout);
		// The league choices sit in a popup window, not in the activity, so the button is looked
		// up in the latest popup's content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void openShowsTheCurrentRound() throws Exception {
		assertEquals("中超", text(R.id.Match_Game_Tab_Btn));
		// Two fixtures: the finished one shows its score and the other shows VS, as
		// ScheduleAdapter renders status 3 and everything else.
		assertEquals(2, rowCount());
		assertEquals("2013-03-29 19:35 广州恒大 1:0 北京国安", row(0));
		assertEquals("2013-03-30 15:30 山东鲁能 VS 上海申花", row(1));
		assertEquals(match.getString(R.string.schedule_bottom_intro), text(R.id.MatchFooter_Intro));
		assertEquals(View.VISIBLE, match.findViewById(R.id.Match_Tab_Shooter).getVisibility());
	}

	@Test
	public void roundsStepBetweenOneAndTheLast() throws Exception {
		// NextWeek at the current round changes nothing, so the title is checked at once without
		// waiting. Later, LastWeek at round 1 also stays put, while NextWeek then loads round 2
		// again.
		click(R.id.Match_Schedule_NextWeek);
		assertEquals("本轮", text(R.id.Match_Schedule_Title));
		click(R.id.Match_Schedule_LastWeek);
		waitForText(R.id.Match_Schedule_Title, "第 2 轮");
		click(R.id.Match_Schedule_LastWeek);
		waitForText(R.id.Match_Schedule_Title, "第 1 轮");
		assertEquals("2013-03-08 19:35 广州恒大 2:1 山东鲁能", row(0));
		click(R.id.Match_Schedule_LastWeek);
		assertEquals("第 1 轮", text(R.id.Match_Schedule_Title));
		click(R.id.Match_Schedule_NextWeek);
		waitForText(R.id.Match_Schedule_Title, "第 2 轮");
	}

	@Test
	public void cslTableIsOrderedByPointsThenGoalDifference() throws Exception {
		click(R.id.Match_Tab_Score);
		// The footer text changing shows that the table answer has been displayed.
		waitForText(R.id.MatchFooter_Intro, "比赛积分相同时，依次比较净胜球、进球数。");
		assertEquals("2013赛季中超联赛积分榜", text(R.id.Match_Score_Title));
		// The header row comes from the column layout above the list; its first child holds the
		// cell labels.
		assertEquals("球队 场次 胜 平 负 进球 失球 积分",
				rowText((ViewGroup) ((ViewGroup) match.findViewById(R.id.LinearLayout_Match_Column)).getChildAt(0)));
		assertEquals(4, rowCount());
		assertEquals("广州恒大 3 3 0 0 6 1 9", row(0));
		assertEquals("北京国安 3 0 2 1 1 2 2", row(1));
		// Rows with equal points follow goal difference: both teams have 1 point, but 1:2 (−1)
		// comes before 1:4 (−3).
		assertEquals("山东鲁能 2 0 1 1 1 2 1", row(2));
		assertEquals("上海申花 2 0 1 1 1 4 1", row(3));
	}

	@Test
	public void scorersListMostGoalsFirst() throws Exception {
		click(R.id.Match_Tab_Shooter);
		waitForText(R.id.Match_Shoot_Title, "2013赛季中超联赛射手榜");
		assertEquals("埃尔克森 广州恒大 4", row(0));
		// Six scorers, with the leader on 4 goals in the first row.
		assertEquals(6, rowCount());
	}

	@Test
	public void afcShowsItsTabsAndAHeaderRowForEachGroup() throws Exception {
		pickLeague(R.id.match_yaguan);
		// The count alone is not enough, since the previous league also showed two rows; a known
		// fixture is awaited as well.
		waitFor(() -> rowCount() == 2 && row(0).contains("浦和红钻 VS 广州恒大"));
		assertEquals("亚冠", text(R.id.Match_Game_Tab_Btn));
		assertEquals(View.GONE, match.findViewById(R.id.Match_Tab_Shooter).getVisibility());
		click(R.id.Match_Tab_Score);
		// Six rows: two groups, each with one header row and two team rows.
		waitFor(() -> rowCount() == 6);
		assertEquals("2013赛季亚冠联赛积分榜", text(R.id.Match_Score_Title));
		// A header row's other cells are blank, so its joined text is trimmed before comparing.
		assertEquals("F组", row(0).trim());
		assertEquals("广州恒大 1 1 0 0 3 0 3", row(1));
		assertEquals("G组", row(3).trim());
		assertEquals("北京国安 1 1 0 0 2 1 3", row(4));
	}

	@Test
	public void cupHidesTableAndScorerTabs() throws Exception {
		pickLeague(R.id.match_zuxiebei);
		waitFor(() -> rowCount() == 1 && row(0).contains("山东鲁能 VS 北京国安"));
		assertEquals("足协杯", text(R.id.Match_Game_Tab_Btn));
		// A cup has neither a table nor scorers, so both of those tabs are gone.
		assertEquals(View.GONE, match.findViewById(R.id.Match_Tab_Score).getVisibility());
		assertEquals(View.GONE, match.findViewById(R.id.Match_Tab_Shooter).getVisibility());
	}

	private Intent tapRow(int position) {
		list().performItemClick(null, position, position);
		// The intent comes from the activity's shadow; it is null when the tap started no
		// activity.
		return shadowOf(match).getNextStartedActivity();
	}

	@Test
	public void rowTapsOpenVideoHighlightsOrLivePage() throws Exception {
		Intent video = tapRow(0);
		assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://video.galvevio.com.cn/csl/2013/r3.mp4", video.getStringExtra("android_url"));

		// In the current round, the second fixture's tap opens the live page built from its
		// livecast id and round 3.
		Intent live = tapRow(1);
		assertEquals(MyWebBrowserActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("http://localhost:8421/live?livecast_id=3021&rnd=3", live.getStringExtra("url"));

		click(R.id.Match_Schedule_LastWeek);
		waitForText(R.id.Match_Schedule_Title, "第 2 轮");
		// In round 2, the second row opens highlights in the in-app browser, and the first row
		// starts nothing.
		Intent highlights = tapRow(1);
		assertEquals(MyWebBrowserActivity.class.getName(), highlights.getComponent().getClassName());
		assertEquals("http://highlights.example/csl/2013/r2.mp4", highlights.getStringExtra("url"));
		assertEquals(null, tapRow(0));
	}

	@Test
	public void unreachableServerToastsAndClicksAreLogged() throws Exception {
		// With the server stopped, the next fetch fails: a network-error toast appears and the
		// list ends up empty.
		TestSupport.stopServer();
		click(R.id.Match_Schedule_LastWeek);
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rowCount());
		click(R.id.Match_Tab_Score);
		String log = new String(Files.readAllBytes(
				new File(RuntimeEnvironment.getApplication().getFilesDir(), "client.log").toPath()), "UTF-8");
		// Each click leaves one line of date, time and event name: schedule_lastweek first,
		// match_navi_score last. (?s) lets .* cover any lines in between.
		assertTrue(log, log.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d schedule_lastweek\n.* match_navi_score\n"));
	}

	@Test
	public void leagueTypeFailureStillOpensTheLeague() throws Exception {
		// The launcher is opened again with the server down, so the league type fetch fails. After
		// the server restarts, the CSL table still loads, which shows the screen fell back to that
		// league.
		TestSupport.stopServer();
		openMatch();
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.startServer();
		click(R.id.Match_Tab_Score);
		waitForText(R.id.Match_Score_Title, "2013赛季中超联赛积分榜");
		assertEquals(4, rowCount());
	}
}
