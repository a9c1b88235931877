#!/usr/bin/env bash
# The start command (README): builds the program and runs it in Robolectric through the launcher in
# stubs/ (com.unity3d.player.Launcher). Commands come from standard input, one a line.
# POM and BUILD name another pom and its build folder (default pom.xml and target).
set -euo pipefail
cd "$(dirname "$0")/.."
POM=${POM:-pom.xml}
BUILD=${BUILD:-target}
mvn -B -q -f "$POM" process-test-classes </dev/null >&2
mvn -B -q -f "$POM" org.apache.maven.plugins:maven-dependency-plugin:2.8:build-classpath \
    -Dmdep.includeScope=test -Dmdep.outputFile="$BUILD/start.classpath" </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "$BUILD/classes:$BUILD/test-classes:$BUILD/aar/monitor/classes.jar:$(cat "$BUILD/start.classpath")" \
    com.unity3d.player.Launcher
