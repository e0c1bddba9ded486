/*
 * Checks two network helpers: DataParse.parseArrayJson on a named array, a bare array and empty
 * text, and ZhouClient.requestByGet filling a "{0}" placeholder in a request path and reporting
 * failure through onFailure.
 */
package com.dorrora.member.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.bean.OrderDay;
import com.dorrora.member.engine.BaseModel;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataParseTest extends AppTestBase {

	@Test
	public void parsesNamedArrayAndEmptiesItOnOneBadElement() {
		List<OrderDay> days = DataParse.parseArrayJson(OrderDay.class,
				"{\"list\":[{\"date\":\"2015-06-01\",\"week\":\"星期一\"},{\"date\":\"2015-06-02\",\"week\":\"星期二\"}]}", "list");
		assertEquals(2, days.size());
		// Each element's display day and weekday are derived from its date and week fields: the
		// day-of-month digits and the last character of the week text.
		assertEquals("02", days.get(1).getShowDay());
		assertEquals("二", days.get(1).getShowWeek());

		// One element that is not an object ("x") empties the whole result instead of giving a
		// partial list.
		assertTrue(DataParse.parseArrayJson(OrderDay.class, "[{\"date\":\"2015-06-01\"},\"x\"]").isEmpty());
		// Empty text gives an empty list, not null or an exception.
		assertTrue(DataParse.parseArrayJson(OrderDay.class, "", "list").isEmpty());
	}

	@Test
	public void pathArgumentsGoInAsPlainNumbers() {
		String[] message = new String[1];
		ZhouClient.requestByGet(RuntimeEnvironment.getApplication(), new BasicHttpListener() {
			@Override
			public void onSuccess(String data) {
			}

			@Override
			public void onFailure(BaseModel error) {
				message[0] = error.getMessage();
			}
		}, "nothing/{0}", 1234);
		waitFor(() -> message[0] != null);
		// the stand-in names the path it has no endpoint for
		assertEquals("接口不存在: nothing/1234", message[0]);
	}
}
