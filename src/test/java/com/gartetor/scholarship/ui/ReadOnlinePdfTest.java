/*
 * Runs the PDF download screen for a dx number and waits for it to finish. J2001 has full text and
 * is handed to the phone reader as a local J2001.pdf with result OK. J2002 has none, so only a
 * toast sends the reader to delivery.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.widget.ReaderEx4Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReadOnlinePdfTest extends ScholarshipTestCase {

    Activity read(String dxid) throws Exception {
        Intent intent = new Intent().putExtra("deleteAfterRead", true)
                .putExtra("url", "http://m.reading.example/apis/pdf/get.jspx?dxid=" + dxid);
        final Activity download = Robolectric.buildActivity(ReadOnlinePdf.class, intent).setup().get();
        // The download screen finishes itself in both outcomes, so isFinishing is the point at
        // which its started intent and toast can be read.
        waitFor(() -> download.isFinishing());
        return download;
    }

    @Test
    public void downloadsThePdfAndHandsItToTheReader() throws Exception {
        Activity download = read("J2001");
        Intent reader = shadowOf(download).getNextStartedActivity();
        assertEquals(ReaderEx4Phone.class.getName(), reader.getComponent().getClassName());
        File pdf = new File(reader.getData().getPath());
        assertEquals("J2001.pdf", pdf.getName());
        // A PDF file begins with the bytes %PDF, so this checks that real content was written to
        // the file handed over.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").startsWith("%PDF"));
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
    }

    @Test
    public void aDocumentWithoutFullTextPointsToDelivery() throws Exception {
        Activity download = read("J2002");
        assertEquals(null, shadowOf(download).getNextStartedActivity());
        assertEquals("该文献暂不提供在线全文，请使用文献传递", ShadowToast.getTextOfLatestToast());
    }
}
