/*
 * Checks that both loaders POST what they are given plus device facts. The JVM's HTTP proxy is
 * pointed at a local AnalyticsServer, so requests land there whatever their URL. Each test starts
 * a fresh server on a free port. The server keeps the decoded form of the last request and answers
 * "took N" for N non-empty m_data lines, which is what load() returns.
 */
package com.solravio.sa.sdk.util.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solravio.sa.sdk.util.agent.entity.AgentLog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private AnalyticsServer mServer;

	@Before
	public void startServer() throws IOException {
		mServer = new AnalyticsServer(0);
		mServer.start();
		// HttpURLConnection reads these properties for each new connection, so only requests
		// opened after this point are rerouted. They stay set for later tests in the same JVM.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + mServer.getPort());
	}

	private static AgentLog event(String label) {
		AgentLog log = new AgentLog();
		log.setCategory("c1");
		log.setAction("a1");
		log.setLabel(label);
		log.setValue("v1");
		return log;
	}

	@Test
	public void uploadsABatchWithTheDevice() throws Exception {
		// Operator "310260" should split into mcc 310 and mnc 260. With the permission withheld,
		// getDeviceId throws, so im is expected to be "".
		ShadowTelephonyManager telephony = Shadows.shadowOf(mContext.getSystemService(TelephonyManager.class));
		telephony.setNetworkOperator("310260");
		telephony.setDeviceId("4711");
		telephony.setReadPhoneStatePermission(false);
		AgentLogLoader loader = new AgentLogLoader(mContext, 42);
		loader.setParams(Arrays.asList(event("l1"), event("l2")));
		assertEquals("took 2", loader.load());
		// m_data holds one JSON object per event, joined by newlines; index 1 is the second event,
		// labelled l2.
		assertEquals("{\"c\":\"c1\",\"a\":\"a1\",\"l\":\"l2\",\"v\":\"v1\"}", mServer.mLastForm.get("m_data").split("\n")[1]);
		JSONObject device = new JSONObject(mServer.mLastForm.get("m_device_info"));
		// aid is the id given to the constructor (42); pf is the fixed platform and pn the package
		// name.
		assertEquals("42 310 260 android " + mContext.getPackageName(), device.get("aid") + " " + device.get("mcc")
				+ " " + device.get("mnc") + " " + device.get("pf") + " " + device.get("pn"));
		assertEquals("", device.get("im"));
		// 36 is the length of a UUID string from the AdvertisingIdClient stub, which shows the
		// reflection lookup found it.
		assertEquals(36, device.getString("gaid").length());
	}

	@Test
	public void uploadsACrashLog() throws Exception {
		CrashLogLoader loader = new CrashLogLoader(mContext);
		loader.setParams("java.lang.NullPointerException\n\tat Main.run");
		assertEquals("took 2", loader.load());
		assertEquals("java.lang.NullPointerException\n\tat Main.run", mServer.mLastForm.get("m_data"));
	}

	@Test
	public void loadThrowsWithNoServer() throws IOException {
		// Binding to port 0 and then closing yields a port with no listener, so the proxy
		// connection is refused and load() throws.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		CrashLogLoader loader = new CrashLogLoader(mContext);
		loader.setParams("crash");
		assertThrows(IOException.class, loader::load);
	}
}
