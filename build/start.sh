#!/bin/sh
# Starts the app: the stand-in server, then the launcher under Robolectric along the app's real
# path (MyApplication -> SplashActivity -> GuideActivity or AdvertActivity -> MainNewActivity),
# printing each screen it passes. See src/test/java/com/lannotor/eyed/StartApp.java.
cd "$(dirname "$0")/.."
# surefire:test runs the one class once (the "test" phase runs each of the pom's two executions).
GOALS="test-compile surefire:test" exec sh build/test.sh -q -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dtest.redirect=false
