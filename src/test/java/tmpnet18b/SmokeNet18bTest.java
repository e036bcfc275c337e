package tmpnet18b;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import com.renvonia.cmsv6.model.SearchFile;

@RunWith(RobolectricTestRunner.class)
public class SmokeNet18bTest {
	private void open(Class<? extends Activity> c, Intent i) {
		try {
			Activity a = Robolectric.buildActivity(c, i).setup().pause().stop().destroy().get();
			System.out.println("SMOKE OK " + c.getSimpleName());
		} catch (Throwable t) {
			System.out.println("SMOKE FAIL " + c.getSimpleName() + " " + t);
			t.printStackTrace(System.out);
		}
	}
	@Test
	public void screens() {
		net.renvonia.cmsv6.app.GViewerApp app = (net.renvonia.cmsv6.app.GViewerApp) RuntimeEnvironment.getApplication();
		ArrayList<SearchFile> files = new ArrayList<SearchFile>();
		files.add(new SearchFile());
		app.setPlaybackFileList(files);
		open(net.renvonia.cmsv6.view.PreviewActivity.class, new Intent());
		open(net.renvonia.cmsv6.view.PlayFullScreenActivity.class, new Intent().putExtra("devIdno", "x"));
		open(net.renvonia.cmsv6.view.TrackPlayActivity.class, new Intent());
		open(net.renvonia.cmsv6.view.PlaybackListActivity.class, new Intent());
		open(net.renvonia.cmsv6.view.PlaybackSearchActivity.class, new Intent());
		open(net.renvonia.cmsv6.view.PlaybackVodActivity.class, new Intent().putExtra("position", 0).putExtra("devIdno", "x").putExtra("channel", 0));
	}
}
