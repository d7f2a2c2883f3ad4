package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertTrue;

import com.cy.edu.AppTest;

import org.junit.Test;

public class HomeActivityTest extends AppTest {

    @Test
    public void homeShowsServerData() {
        HomeActivity a = start(HomeActivity.class);
        String shown = shown(a);
        System.out.println("HOME: " + shown);
        assertTrue(shown, shown.length() > 0);
    }
}
