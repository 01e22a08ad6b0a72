/*
 * Calls UserDetailService.getDetail directly and without waiting, against the BackendRule store.
 * It checks one seeded person id and one id the store does not have. Only the second argument, the
 * person id, differs between the two cases.
 */
package com.rallevik.schoolmaster.service;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.newbeans.UserDetailResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserDetailServiceTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void seededPersonComesBackWithDetails() {
		UserDetailResponse response = UserDetailService.getDetail("", "t1");

		assertEquals("0000", response.getRspCode());
		assertEquals("张丽", response.getPerson().getName());
		assertEquals("2", response.getPerson().getStype());
		assertEquals("13800000002", response.getPerson().getTel());
	}

	@Test
	public void unknownPersonIsRefused() {
		UserDetailResponse response = UserDetailService.getDetail("", "nobody");

		// A refusal carries code "9999", the server's message and a null person, while success
		// carries "0000".
		assertEquals("9999", response.getRspCode());
		assertEquals("用户不存在", response.getRspInfo());
		assertNull(response.getPerson());
	}
}
