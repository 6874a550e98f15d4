#!/bin/bash
# Starts the stand-in server (stubs/server) on 127.0.0.1:${SUPPORT_PORT:-8089}; it runs until stopped (Ctrl-C)
# and prints each request and what it changed.
cd "$(dirname "$0")"
mvn -q -B test-compile -DskipTests > /dev/null || exit 1
mvn -q -B exec:java -Dexec.mainClass=standin.SupportServer -Dexec.classpathScope=test -Dexec.args="${SUPPORT_PORT:-8089}"
