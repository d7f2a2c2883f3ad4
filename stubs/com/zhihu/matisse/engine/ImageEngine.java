// Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine): the thumbnail loader given to the picker. The
// system picker this stand-in opens draws its own thumbnails, so nothing is asked of the engine.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
