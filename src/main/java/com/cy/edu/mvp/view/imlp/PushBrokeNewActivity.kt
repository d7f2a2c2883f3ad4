package com.cy.edu.mvp.view.imlp

private const val DEFAULT_SIZE = 9
/**
 * Request codes stay distinct so each activity result is routed correctly.
 */
private const val REQ_VIDEO = 291
private const val CHOOSE_PHOTO_REQ = 292
private const val CAMERA_PHOTO_REQ = 293
private const val MAX_SIZE_VIDEO = 20000000
