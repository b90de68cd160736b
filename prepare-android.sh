#!/usr/bin/env bash
# Run by Maven before compiling: brings in Capacitor from npm, unpacks the .aar libraries into
# target/classes (test-only ones into target/test-classes) and compiles every resource with Debian's aapt into target/res.apk and R classes.
set -eu
shopt -s nullglob
npm ci --no-audit --no-fund
cap=$1 t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res -S $cap/res) pkgs=com.getcapacitor.android
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename $aar .aar)
  unzip -qo $aar -d $d
  for jar in $d/classes.jar $d/libs/*.jar; do unzip -qo $jar -d $t/classes; done
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  if [ -f $d/res/values/values.xml ]; then
    # aapt v1 reads neither the <id/> shorthand nor the API 31 attribute android:lStar
    sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' $d/res/values/values.xml
  fi
  if [ -d $d/res ]; then res+=(-S $d/res); fi
done
for aar in $t/aar-test/*.aar; do
  d=$t/aar-x/$(basename $aar .aar)
  unzip -qo $aar classes.jar -d $d
  unzip -qo $d/classes.jar -d $t/test-classes
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" -A $cap/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs -J $t/generated-sources/r -F $t/res.apk
# The app's own R is the committed src/main/java/ru/eldevo/neonnight/R.java
rm $t/generated-sources/r/ru/eldevo/neonnight/R.java
