package com.example.util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
	@Test public void runs() throws Exception {
		assertEquals("沃便民", RuntimeEnvironment.getApplication().getString(com.example.wbn.R.string.app_name));
		Class.forName("android.support.v4.app.FragmentActivity");
	}
}
