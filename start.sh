#!/usr/bin/env bash
# The start: builds, starts the stand-in servers (backend on https://localhost:8443, chat on 127.0.0.1:5222) and the
# app under Robolectric from its launcher, as a device would. Commands come from standard input, or from the file
# given: show | tap ID-OR-TEXT | type ID TEXT | back | menu ID | wait [MS] | png FILE | quit. Each prints the screen.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test
CP=target/test-classes:target/classes:$(cat target/test.cp)
if ! (exec 3<>/dev/tcp/127.0.0.1/8443) 2>/dev/null; then  # servers already running: use them
  BACKEND_CP=$CP stubs/server/start.sh &
  SERVERS=$!
  trap 'kill $SERVERS 2>/dev/null; wait $SERVERS 2>/dev/null || true' EXIT
  for i in $(seq 300); do (exec 3<>/dev/tcp/127.0.0.1/8443) 2>/dev/null && break; sleep 0.1; done
fi
# PNGs need Robolectric's native graphics, which have no Linux Arm library: there the screen is only printed.
[ "$(uname -m)" = x86_64 ] && GRAPHICS=-Drobolectric.graphicsMode=NATIVE
java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED $GRAPHICS -Djavax.net.ssl.trustStore=target/tls/trust.p12 \
  -Djavax.net.ssl.trustStorePassword=changeit -cp "$CP" org.junit.runner.JUnitCore com.lorveto.device.DeviceRun < "${1:-/dev/stdin}"
