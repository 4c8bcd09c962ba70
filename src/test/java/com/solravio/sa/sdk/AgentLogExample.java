/*
 * Walks through the SDK cycle under Robolectric. It records three events, reads them back with
 * queryLast and sends that batch with AgentLogLoader. It then deletes the sent rows by id, runs
 * tableGC and prints counts, and finally sends a stack trace with CrashLogLoader. Nothing is
 * asserted, but each load() makes a real HTTP request and a failure throws IOException, failing
 * the test.
 */
package com.solravio.sa.sdk;

import android.content.Context;

import com.solravio.sa.sdk.db.SDKDBHelper;
import com.solravio.sa.sdk.util.agent.AgentLogLoader;
import com.solravio.sa.sdk.util.agent.CrashLogLoader;
import com.solravio.sa.sdk.util.agent.db.AgentLogOperator;
import com.solravio.sa.sdk.util.agent.entity.AgentLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The host app's part: record events, upload the batch, forget what was sent, upload a crash log. */
@RunWith(RobolectricTestRunner.class)
public class AgentLogExample {
	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AgentLogOperator operator = new AgentLogOperator(new SDKDBHelper(context));
		operator.insert("game", "start", "level1", "1");
		operator.insert("game", "score", "level1", "1200");
		operator.insert("shop", "open", "menu", "");

		// queryLast yields at most the 30 oldest rows, or null on an empty table; here it holds
		// all three.
		List<AgentLog> batch = operator.queryLast();
		AgentLogLoader loader = new AgentLogLoader(context, 1001);
		loader.setParams(batch);
		System.out.println("events answer: " + loader.load());

		// Ids come from the batch actually sent, so rows recorded after the query would survive
		// the delete.
		int[] ids = new int[batch.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = batch.get(i).getId();
		}
		System.out.println("count before: " + operator.getCount());
		operator.deleteByIDs(ids);
		// tableGC trims only above 500 rows, so it changes nothing here; the count goes from 3 to
		// 0.
		operator.tableGC();
		System.out.println("count after: " + operator.getCount());

		CrashLogLoader crash = new CrashLogLoader(context);
		crash.setParams("java.lang.IllegalStateException: example\n\tat com.example.Main.run(Main.java:1)");
		System.out.println("crash answer: " + crash.load());
	}
}
