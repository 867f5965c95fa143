#!/bin/sh
# Builds the app and runs its tests on a clean checkout (extra arguments go to mvn, e.g.
# -Dtest=StartPathTest; GOALS replaces the goal "test"). Installs Debian's aapt and the
# framework resources it links against when they are missing. The tests start the stand-in server (stubs/server) themselves on this
# machine's fixed ports, so one run at a time holds them (a lock) and a stand-in left over from
# an earlier run is stopped first.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  apt-get install -y -qq aapt android-framework-res
fi
exec 9>/tmp/eyed-standin.lock
flock 9
standin="$PWD/target/standin"
sh stubs/server/stop.sh "$standin" >/dev/null 2>&1 || true
status=0
mvn -B ${GOALS:-test} "$@" || status=$?
sh stubs/server/stop.sh "$standin" >/dev/null 2>&1 || true
exit $status
