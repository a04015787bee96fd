package com.peldatia.android.dodolcalendar.api.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.peldatia.android.dodolcalendar.api.ProtocolCommand;
import com.peldatia.android.dodolcalendar.api.ProtocolHandlerFactory;
import com.peldatia.android.dodolcalendar.util.ServiceType;
import com.peldatia.stub.server.StandInServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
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
		StandInServer.ensureStarted();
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
		assertTrue(path, path.startsWith("/widget_calendar_"));
		assertEquals("새 캘린더", process(ProtocolCommand.DownloadFromDefaultInfra, "url", path).get("publishName"));

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("input", calendar("고친 캘린더"));
		param.put("uri", path);
		Map<String, Object> modified = ProtocolHandlerFactory.getInstance().getHandler(ProtocolCommand.ModifyToDefaultInfra).process(param);
		assertEquals(path, modified.get("upload"));
		assertEquals("고친 캘린더", process(ProtocolCommand.DownloadFromDefaultInfra, "url", path).get("publishName"));
	}

	@Test
	public void multipartUploadStoresTheFileUnderThePhotoDomain() throws Exception {
		File png = File.createTempFile("upload", ".png");
		byte[] content = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, 1, 2};
		Files.write(png.toPath(), content);

		Map<String, Object> stored = process(ProtocolCommand.UploadToPhotoInfra, "fileList", Arrays.asList(png));
		assertEquals(1, stored.size());
		Map<String, Object> config = ProtocolHandlerFactory.getInstance().getHandler(ProtocolCommand.GetConfig).process(new HashMap<String, Object>());
		String domain = (String) config.get("photoDownloaderDomain");
		URL url = new URL("http://" + domain + stored.values().iterator().next());
		assertArrayEquals(content, url.openStream().readAllBytes());
	}

	@Test
	public void downloadOfAMissingCalendarGivesAnEmptyMap() {
		assertEquals(new HashMap<String, Object>(), process(ProtocolCommand.DownloadFromDefaultInfra, "url", "/widget_calendar_2013_05/20/none"));
	}
}
