/** One Robolectric sandbox for every test: the same SDK, qualifiers and graphics mode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.gi.cloud2do;

import org.robolectric.annotation.GraphicsMode;
