#!/bin/sh
# Run by Maven: AAR classes onto the class path, R from aapt.
set -e
cd target
rm -rf r && mkdir -p classes r
S= P=
for a in aar/*.aar; do
  d=${a%.aar}
  mkdir -p $d && (cd $d && jar xf ../${a#aar/})
  [ -f $d/classes.jar ] && (cd classes && jar xf ../$d/classes.jar)
  [ -f $d/res/values/values.xml ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' $d/res/values/values.xml
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J r -F resources.ap_
javac -nowarn -d classes $(find r -name '*.java')
