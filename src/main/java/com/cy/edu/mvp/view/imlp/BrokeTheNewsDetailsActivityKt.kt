/*
 * Declares two file-private constants: a page size of 20 and a fixed video URL.
 */
package com.cy.edu.mvp.view.imlp

private const val PAGE_SIZE = 20
private const val MP4 = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4"
