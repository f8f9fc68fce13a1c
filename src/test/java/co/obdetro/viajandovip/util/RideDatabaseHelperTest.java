package co.obdetro.viajandovip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.obdetro.viajandovip.models.entities.Coverage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RideDatabaseHelperTest {

    @Test
    public void coveragesStartEmptyAndComeBackAsStored() {
        RideDatabaseHelper store = new RideDatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(store.isTableEmpty("Coverage"));
        assertTrue(store.loadCoverages().isEmpty());

        Coverage c = new Coverage();
        c.setNa("Bogotá");
        c.setTb("5000");
        c.setTk("2000");
        c.setTm("200");
        c.setTa("9000");
        c.setCu("COP");
        c.setCo("-74.2,4.5#-73.9,4.5#-73.9,4.8");
        c.setCa("-74.16,4.69#-74.12,4.69#-74.12,4.72");
        store.insertCoverage(c);

        assertFalse(store.isTableEmpty("Coverage"));
        List<Coverage> loaded = store.loadCoverages();
        assertEquals(1, loaded.size());
        Coverage back = loaded.get(0);
        assertEquals("Bogotá", back.getNa());
        assertEquals("5000", back.getTb());
        assertEquals("2000", back.getTk());
        assertEquals("200", back.getTm());
        assertEquals("9000", back.getTa());
        assertEquals("COP", back.getCu());
        assertEquals("-74.2,4.5#-73.9,4.5#-73.9,4.8", back.getCo());
        assertEquals("-74.16,4.69#-74.12,4.69#-74.12,4.72", back.getCa());
    }
}
