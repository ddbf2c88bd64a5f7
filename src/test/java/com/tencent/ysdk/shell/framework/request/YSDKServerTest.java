package com.tencent.ysdk.shell.framework.request;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuRequest;
import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuResponse;
import com.tencent.ysdk.shell.module.share.request.GetSharePicRequest;
import com.tencent.ysdk.shell.module.share.request.GetSharePicResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** The shell's requests, sent as its modules send them, with the server's errors reaching their handlers. */
@RunWith(RobolectricTestRunner.class)
public class YSDKServerTest {

    /**
     * Each test sends through a freshly launched shell.
     */
    @Before
    public void setUp() throws Exception {
        Start.launch();
    }

    /** Sends the request and waits for what reaches its handler. */
    private static <T> T send(HttpRequest request, BlockingQueue<T> answers) throws InterruptedException {
        // doRequest answers on another thread, so the result is read from the queue.
        YSDKServer.getInstance().doRequest(request);
        // Waits at most 20 s; poll gives null on timeout, and the assert turns that into a clear
        // failure rather than a later NullPointerException.
        T answer = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer reached the handler", answer);
        return answer;
    }

    @Test
    public void getErrorReachesTheHandler() throws Exception {
        BlockingQueue<GetMenuResponse> answers = new LinkedBlockingQueue<>();
        // without a user the server answers an error, which reaches the handler as it is
        GetMenuResponse refused = send(new GetMenuRequest(ePlatform.QQ, "", "", "", answers::add), answers);
        // ret 1 marks the error; the flag tells the two refusals apart, 1001 here and 1002 below.
        assertEquals(1, refused.ret);
        assertEquals(1001, refused.flag);
    }

    @Test
    public void postErrorReachesTheHandler() throws Exception {
        BlockingQueue<GetSharePicResponse> answers = new LinkedBlockingQueue<>();
        // an empty picture: the server's error reaches the handler
        File picture = File.createTempFile("share", ".png");
        GetSharePicResponse refused = send(new GetSharePicRequest(picture, ShareRet.ShareType.QQFriend, true, answers::add), answers);
        assertEquals(1, refused.ret);
        assertEquals(1002, refused.flag);
    }
}
