# Build step run by Maven: unpacks the AARs copied to target/aar, puts their classes on the class
# path and makes R (for the app and each library package) with Debian's aapt.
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
