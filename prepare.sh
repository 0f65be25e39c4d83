#!/usr/bin/env bash
# Run by Maven before compiling. Unpacks the AARs that Maven copied to target/aar, puts their
# classes on the class path, makes R and the compiled resources with Debian's aapt and tells
# Robolectric where they are; then makes the certificate of the News API stand-in (stubs/).
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
for kind in main test; do
  classes=target/classes
  [ "$kind" = test ] && classes=target/test-classes
  for aar in target/aar/$kind/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
echo "android_resource_apk=$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties

rm -f target/newsapi.p12
keytool -genkeypair -alias newsapi -keyalg RSA -keysize 2048 -validity 7 -dname CN=newsapi.org \
  -ext SAN=dns:newsapi.org -storetype PKCS12 -keystore target/newsapi.p12 -storepass changeit \
  -keypass changeit 2>/dev/null
