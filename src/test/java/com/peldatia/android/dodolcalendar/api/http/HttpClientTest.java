/*
 * Exercises the default-infra protocol handlers through ProtocolHandlerFactory. An upload returns
 * a path, a download of that path returns the stored map, and a modify of the same uri keeps the
 * path but replaces the content. process wraps a one-entry parameter map, and calendar builds an
 * input holding only publishName. Before each test, realPhase asserts that ServiceType reports the
 * real phase.
 */
package com.peldatia.android.dodolcalendar.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldatia.android.dodolcalendar.api.ProtocolCommand;
import com.peldatia.android.dodolcalendar.api.ProtocolHandlerFactory;
import com.peldatia.android.dodolcalendar.util.ServiceType;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	@Before
	public void realPhase() {
		assertTrue(ServiceType.isRealPhase());
	}

	private static Map<String, Object> process(ProtocolCommand command, String key, Object value) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(key, value);
		return ProtocolHandlerFactory.getInstance().getHandler(command).process(param);
	}

	private static Map<String, Object> calendar(String name) {
		Map<String, Object> input = new HashMap<String, Object>();
		input.put("publishName", name);
		return input;
	}

	@Test
	public void jsonUploadIsStoredModifiedAndDownloaded() {
		String path = (String) process(ProtocolCommand.UploadToDefaultInfra, "input", calendar("새 캘린더")).get("upload");
		// The path is the assertion message, so a failure shows what came back.
		assertTrue(path, path.startsWith("/widget_calendar_"));
		assertEquals("새 캘린더", process(ProtocolCommand.DownloadFromDefaultInfra, "url", path).get("publishName"));

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("input", calendar("고친 캘린더"));
		param.put("uri", path);
		Map<String, Object> modified = ProtocolHandlerFactory.getInstance().getHandler(ProtocolCommand.ModifyToDefaultInfra).process(param);
		// The modify must answer with the same path, so the download below reads the replaced name
		// from it.
		assertEquals(path, modified.get("upload"));
		assertEquals("고친 캘린더", process(ProtocolCommand.DownloadFromDefaultInfra, "url", path).get("publishName"));
	}
}
